/*
 * Looks up the row type, quantity and price text views in a non-numbered ticket row and stores
 * them in the given ViewHolder. unbind clears the same three fields and drops the holder
 * reference, and a second unbind throws because the target is already null.
 */
package com.mitevel.intensify.fragments.payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class NonNumberedListTicketsConfirmationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NonNumberedListTicketsConfirmationAdapter.ViewHolder target;

  public NonNumberedListTicketsConfirmationAdapter$ViewHolder_ViewBinding(NonNumberedListTicketsConfirmationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row view, so the row layout must
    // define all three text views.
    target.rowTypeTxt = Utils.findRequiredViewAsType(source, R.id.rowTypeTxt, "field 'rowTypeTxt'", TextView.class);
    target.qtyTxt = Utils.findRequiredViewAsType(source, R.id.qtyTxt, "field 'qtyTxt'", TextView.class);
    target.priceValueTxt = Utils.findRequiredViewAsType(source, R.id.priceValueTxt, "field 'priceValueTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    NonNumberedListTicketsConfirmationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowTypeTxt = null;
    target.qtyTxt = null;
    target.priceValueTxt = null;
  }
}
