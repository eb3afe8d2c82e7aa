/*
 * Binds a coupon row holder's subtitle text and quantity spinner by id, throwing if either is
 * missing or of another type, and sets both to null on unbind.
 */
package com.mitevel.intensify.fragments.payment;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class CouponsListAdapter$CouponsViewHolder_ViewBinding implements Unbinder {
  private CouponsListAdapter.CouponsViewHolder target;

  public CouponsListAdapter$CouponsViewHolder_ViewBinding(CouponsListAdapter.CouponsViewHolder target,
      View source) {
    this.target = target;

    target.couponsSubtitle = Utils.findRequiredViewAsType(source, R.id.couponsSubtitle, "field 'couponsSubtitle'", TextView.class);
    target.spnQuantityCoupons = Utils.findRequiredViewAsType(source, R.id.spnQuantityCoupons, "field 'spnQuantityCoupons'", Spinner.class);
  }

  @Override
  public void unbind() {
    CouponsListAdapter.CouponsViewHolder target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.couponsSubtitle = null;
    target.spnQuantityCoupons = null;
  }
}
