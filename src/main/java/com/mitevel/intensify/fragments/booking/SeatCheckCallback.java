/*
 * Carries the context of one seat checkbox change into a dialog's two buttons. Confirming forwards
 * the stored row, seat, section and checked flag to BookingFragment.selectSeat, while declining
 * unchecks the button instead.
 */
package com.mitevel.intensify.fragments.booking;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.model.hall.Row;
import com.mitevel.intensify.model.hall.Seat;
import com.mitevel.intensify.model.hall.Section;

class SeatCheckCallback implements DialogManager.baseButtonsCallback {

    final BookingFragment bookingFragment;
    final CheckBox seatBtn;
    final Row row;
    final Seat seat;
    final Section section;
    final boolean isChecked;
    final CompoundButton buttonView;


    SeatCheckCallback(BookingFragment bookingFragment, CheckBox seatBtn, Row row, Seat seat, Section section, boolean isChecked, CompoundButton compoundButton) {
        this.bookingFragment = bookingFragment;
        this.seatBtn = seatBtn;
        this.row = row;
        this.seat = seat;
        this.section = section;
        this.isChecked = isChecked;
        this.buttonView = compoundButton;
    }

    @Override
    public void positiveClick() {
        // Passes seatBtn to selectSeat, not buttonView.
        bookingFragment.selectSeat(seatBtn, row, seat, section, isChecked);
    }

    @Override
    public void negativeClick() {
        // Only unchecks the button; it never restores a checked state, whatever isChecked holds.
        buttonView.setChecked(false);
    }
}
