/*
 * Fills a numbered-seat ViewHolder with its row, seat, ticket and price text views, seat icon
 * image and header layout, all looked up by id in the row view. unbind nulls the same six fields
 * and forgets the holder; calling unbind twice throws IllegalStateException because the target is
 * cleared on the first call.
 */
package com.mitevel.intensify.fragments.payment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class NumeredListTicketsConfirmationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NumeredListTicketsConfirmationAdapter.ViewHolder target;

  public NumeredListTicketsConfirmationAdapter$ViewHolder_ViewBinding(NumeredListTicketsConfirmationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rowTxt = Utils.findRequiredViewAsType(source, R.id.rowTxt, "field 'rowTxt'", TextView.class);
    target.seatTxt = Utils.findRequiredViewAsType(source, R.id.seatTxt, "field 'seatTxt'", TextView.class);
    target.iconImg = Utils.findRequiredViewAsType(source, R.id.iconImg, "field 'iconImg'", ImageView.class);
    target.ticketTxt = Utils.findRequiredViewAsType(source, R.id.ticketTxt, "field 'ticketTxt'", TextView.class);
    target.priceValueTxt = Utils.findRequiredViewAsType(source, R.id.priceValueTxt, "field 'priceValueTxt'", TextView.class);
    // The header is bound as a LinearLayout, so the selected_tickets_header view in the row layout
    // must be of that type or binding fails with an exception.
    target.selected_tickets_header = Utils.findRequiredViewAsType(source, R.id.selected_tickets_header, "field 'selected_tickets_header'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NumeredListTicketsConfirmationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowTxt = null;
    target.seatTxt = null;
    target.iconImg = null;
    target.ticketTxt = null;
    target.priceValueTxt = null;
    target.selected_tickets_header = null;
  }
}
