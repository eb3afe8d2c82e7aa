/*
 * Finds the five views of an order history row (container, title, date-time text, price text and
 * star image) in the row view and assigns them to OrderHistoryListAdapter.ViewHolder. unbind
 * clears them. A missing id, or a view of another class, makes the constructor fail with the
 * field's name in the message.
 */
package com.mitevel.intensify.fragments.account.ordersHistory;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class OrderHistoryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderHistoryListAdapter.ViewHolder target;

  public OrderHistoryListAdapter$ViewHolder_ViewBinding(OrderHistoryListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.orderItemLinear = Utils.findRequiredViewAsType(source, R.id.orderItemLinear, "field 'orderItemLinear'", LinearLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.dateTimeTxt = Utils.findRequiredViewAsType(source, R.id.dateTimeTxt, "field 'dateTimeTxt'", TextView.class);
    target.priceTxt = Utils.findRequiredViewAsType(source, R.id.priceTxt, "field 'priceTxt'", TextView.class);
    target.starImg = Utils.findRequiredViewAsType(source, R.id.starImg, "field 'starImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    OrderHistoryListAdapter.ViewHolder target = this.target;
    // Guards against a second unbind; target is already null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderItemLinear = null;
    target.titleTxt = null;
    target.dateTimeTxt = null;
    target.priceTxt = null;
    target.starImg = null;
  }
}
