/*
 * Looks up the order history fragment's list, loader bar and empty-history text by id in the
 * inflated layout and writes them into its fields, and unbind sets those fields back to null.
 * findRequiredViewAsType fails when a view is missing or has another type.
 */
package com.mitevel.intensify.fragments.account.ordersHistory;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class OrderHistoryFragment_ViewBinding implements Unbinder {
  private OrderHistoryFragment target;

  public OrderHistoryFragment_ViewBinding(OrderHistoryFragment target, View source) {
    this.target = target;

    target.booking_history_list = Utils.findRequiredViewAsType(source, R.id.booking_history_list, "field 'booking_history_list'", RecyclerView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.noHistory = Utils.findRequiredViewAsType(source, R.id.noHistory, "field 'noHistory'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderHistoryFragment target = this.target;
    // Clearing target first makes a second unbind call fail with this exception instead of
    // silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.booking_history_list = null;
    target.loader_bar = null;
    target.noHistory = null;
  }
}
