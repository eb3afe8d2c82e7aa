/*
 * Binds the six views of a card-removal row into the holder's fields by id and clears them on
 * unbind. It works like the payment-row binding, with the remove icon, card icon and content
 * container added.
 */
package com.mitevel.intensify.fragments.payment.creditCards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class CreditCardsListAdapter$CreditCardsRemoveViewHolder_ViewBinding implements Unbinder {
  private CreditCardsListAdapter.CreditCardsRemoveViewHolder target;

  /**
   * The holder is kept so unbind can clear it later; the source is the inflated row view in which
   * every id is searched.
   */
  public CreditCardsListAdapter$CreditCardsRemoveViewHolder_ViewBinding(
      CreditCardsListAdapter.CreditCardsRemoveViewHolder target, View source) {
    this.target = target;

    target.cardExpireTv = Utils.findRequiredViewAsType(source, R.id.cardExpireTv, "field 'cardExpireTv'", TextView.class);
    target.cardTitleTv = Utils.findRequiredViewAsType(source, R.id.cardTitleTv, "field 'cardTitleTv'", TextView.class);
    target.removeCardImg = Utils.findRequiredViewAsType(source, R.id.removeCardImg, "field 'removeCardImg'", ImageView.class);
    target.creditCardIconImg = Utils.findRequiredViewAsType(source, R.id.creditCardIconImg, "field 'creditCardIconImg'", ImageView.class);
    target.creditCard = Utils.findRequiredViewAsType(source, R.id.creditCard, "field 'creditCard'", CardView.class);
    target.contentLinear = Utils.findRequiredViewAsType(source, R.id.contentLinear, "field 'contentLinear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CreditCardsListAdapter.CreditCardsRemoveViewHolder target = this.target;
    // Unbind can run once only: a second call finds the target already null and throws instead of
    // silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardExpireTv = null;
    target.cardTitleTv = null;
    target.removeCardImg = null;
    target.creditCardIconImg = null;
    target.creditCard = null;
    target.contentLinear = null;
  }
}
