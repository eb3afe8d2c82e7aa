/*
 * Wires a confirmation row's four TextViews into the holder's fields by resource id when
 * constructed, and clears those fields again in unbind.
 */
package com.mitevel.intensify.fragments.concessions;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class ConcessionsConfirmationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConcessionsConfirmationAdapter.ViewHolder target;

  public ConcessionsConfirmationAdapter$ViewHolder_ViewBinding(
      ConcessionsConfirmationAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in the message, if the id is missing from
    // source or the view isn't a TextView, so no field is left null.
    target.itemTitleTxt = Utils.findRequiredViewAsType(source, R.id.itemTitleTxt, "field 'itemTitleTxt'", TextView.class);
    target.priceTxt = Utils.findRequiredViewAsType(source, R.id.priceTxt, "field 'priceTxt'", TextView.class);
    target.qtyTxt = Utils.findRequiredViewAsType(source, R.id.qtyTxt, "field 'qtyTxt'", TextView.class);
    target.priceTotalTxt = Utils.findRequiredViewAsType(source, R.id.priceTotalTxt, "field 'priceTotalTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    ConcessionsConfirmationAdapter.ViewHolder target = this.target;
    // A second unbind throws here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTxt = null;
    target.priceTxt = null;
    target.qtyTxt = null;
    target.priceTotalTxt = null;
  }
}
