/*
 * Connects the credit card list fragment's view fields to the views in its inflated layout. The
 * constructor looks up each view by id, and unbind sets the fields back to null.
 */
package com.mitevel.intensify.fragments.payment.creditCards;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class CreditCardsListFragment_ViewBinding implements Unbinder {
  private CreditCardsListFragment target;

  public CreditCardsListFragment_ViewBinding(CreditCardsListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class, so
    // the layout must contain all three views.
    target.credit_cards_list = Utils.findRequiredViewAsType(source, R.id.credit_cards_list, "field 'credit_cards_list'", RecyclerView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.noHistory = Utils.findRequiredViewAsType(source, R.id.noHistory, "field 'noHistory'", TextView.class);
  }

  @Override
  public void unbind() {
    CreditCardsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.credit_cards_list = null;
    target.loader_bar = null;
    target.noHistory = null;
  }
}
