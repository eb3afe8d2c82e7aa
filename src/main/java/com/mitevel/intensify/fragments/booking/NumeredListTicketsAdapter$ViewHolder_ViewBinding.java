/*
 * Wires the six views of one ticket row to a row holder's fields and clears them again. The
 * constructor looks each view up by id in the row's view and casts it to the field's type. After
 * unbind the holder no longer points at those views, and unbind can run only once.
 */
package com.mitevel.intensify.fragments.booking;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class NumeredListTicketsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private NumeredListTicketsAdapter.ViewHolder target;

    public NumeredListTicketsAdapter$ViewHolder_ViewBinding(NumeredListTicketsAdapter.ViewHolder target,
            View source) {
        this.target = target;

        // Each lookup fails with an error naming the field when the id is missing or the view has
        // another type, so a row layout without one of these ids cannot be bound.
        target.rowTxt = Utils.findRequiredViewAsType(source, R.id.rowTxt, "field 'rowTxt'", TextView.class);
        target.seatTxt = Utils.findRequiredViewAsType(source, R.id.seatTxt, "field 'seatTxt'", TextView.class);
        target.iconImg = Utils.findRequiredViewAsType(source, R.id.iconImg, "field 'iconImg'", ImageView.class);
        target.ticketSpn = Utils.findRequiredViewAsType(source, R.id.ticketSpn, "field 'ticketSpn'", Spinner.class);
        target.priceValueTxt = Utils.findRequiredViewAsType(source, R.id.priceValueTxt, "field 'priceValueTxt'", TextView.class);
        target.selected_tickets_header = Utils.findRequiredViewAsType(source, R.id.selected_tickets_header, "field 'selected_tickets_header'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        NumeredListTicketsAdapter.ViewHolder target = this.target;
        // Nulling target first makes a second unbind throw instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rowTxt = null;
        target.seatTxt = null;
        target.iconImg = null;
        target.ticketSpn = null;
        target.priceValueTxt = null;
        target.selected_tickets_header = null;
    }
}
