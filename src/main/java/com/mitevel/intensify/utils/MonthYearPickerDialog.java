package com.mitevel.intensify.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mitevel.intensify.R;

import java.util.Calendar;

/**
 * Month and year picker for a card's expiry. "Set" hands the month (1-12) and the four-digit year
 * to the listener's onDateSet as monthOfYear and year; the picker view and day are not used.
 */
public class MonthYearPickerDialog extends DialogFragment {

    private static final int MAX_YEARS_AHEAD = 20;

    private DatePickerDialog.OnDateSetListener listener;
    // 0 means not set: the picker opens at the current month and year.
    private int month;
    private int year;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        NumberPicker monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month > 0 ? month : calendar.get(Calendar.MONTH) + 1);

        // The years run from this one; a preset value outside the range is clamped by the picker.
        NumberPicker yearPicker = new NumberPicker(getActivity());
        yearPicker.setMinValue(currentYear);
        yearPicker.setMaxValue(currentYear + MAX_YEARS_AHEAD);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(year > 0 ? year : currentYear);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(R.string.set, (dialog, which) -> {
                    if (listener != null) {
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .create();
    }
}
