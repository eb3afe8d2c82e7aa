/*
 * Looks up the four views a payment-selection row needs in the inflated row layout and stores them
 * in the holder's fields. On unbind it sets those fields back to null, so the holder stops
 * referencing the row's views.
 */
package com.mitevel.intensify.fragments.payment.creditCards;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class CreditCardsListAdapter$CreditCardsPaymentViewHolder_ViewBinding implements Unbinder {
  private CreditCardsListAdapter.CreditCardsPaymentViewHolder target;

  public CreditCardsListAdapter$CreditCardsPaymentViewHolder_ViewBinding(
      CreditCardsListAdapter.CreditCardsPaymentViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the row layout must contain all four views.
    target.creditCard = Utils.findRequiredViewAsType(source, R.id.creditCard, "field 'creditCard'", CardView.class);
    target.cardExpireTv = Utils.findRequiredViewAsType(source, R.id.cardExpireTv, "field 'cardExpireTv'", TextView.class);
    target.cardTitleTv = Utils.findRequiredViewAsType(source, R.id.cardTitleTv, "field 'cardTitleTv'", TextView.class);
    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CreditCardsListAdapter.CreditCardsPaymentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditCard = null;
    target.cardExpireTv = null;
    target.cardTitleTv = null;
    target.item = null;
  }
}
