/*
 * Binds a quantity-picker row's title, unit price, quantity Spinner and total TextView into the
 * holder by resource id, and clears them in unbind.
 */
package com.mitevel.intensify.fragments.concessions;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class ConcessionsListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConcessionsListItemAdapter.ViewHolder target;

  public ConcessionsListItemAdapter$ViewHolder_ViewBinding(
      ConcessionsListItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the constructor throw, with the quoted field
    // name in the message.
    target.itemTitleTxt = Utils.findRequiredViewAsType(source, R.id.itemTitleTxt, "field 'itemTitleTxt'", TextView.class);
    target.priceTxt = Utils.findRequiredViewAsType(source, R.id.priceTxt, "field 'priceTxt'", TextView.class);
    target.qtySpinner = Utils.findRequiredViewAsType(source, R.id.qtySpinner, "field 'qtySpinner'", Spinner.class);
    target.priceTotalTxt = Utils.findRequiredViewAsType(source, R.id.priceTotalTxt, "field 'priceTotalTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    ConcessionsListItemAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTxt = null;
    target.priceTxt = null;
    target.qtySpinner = null;
    target.priceTotalTxt = null;
  }
}
