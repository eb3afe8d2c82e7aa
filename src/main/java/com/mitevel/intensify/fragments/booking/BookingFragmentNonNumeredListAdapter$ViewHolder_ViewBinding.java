/*
 * Binds a non-numbered ticket row's name text, price text and amount spinner into
 * BookingFragmentNonNumeredListAdapter.ViewHolder, by id and by type, and nulls them on unbind.
 * After unbind, the binding no longer holds the holder.
 */
package com.mitevel.intensify.fragments.booking;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class BookingFragmentNonNumeredListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BookingFragmentNonNumeredListAdapter.ViewHolder target;

  public BookingFragmentNonNumeredListAdapter$ViewHolder_ViewBinding(
      BookingFragmentNonNumeredListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ticketNameTxt = Utils.findRequiredViewAsType(source, R.id.ticketNameTxt, "field 'ticketNameTxt'", TextView.class);
    target.priceTxt = Utils.findRequiredViewAsType(source, R.id.priceTxt, "field 'priceTxt'", TextView.class);
    target.spnAmount = Utils.findRequiredViewAsType(source, R.id.spnAmount, "field 'spnAmount'", Spinner.class);
  }

  @Override
  public void unbind() {
    BookingFragmentNonNumeredListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ticketNameTxt = null;
    target.priceTxt = null;
    target.spnAmount = null;
  }
}
