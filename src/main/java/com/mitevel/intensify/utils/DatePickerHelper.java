/*
 * Shows a date picker dialog that opens on a given date and accepts only past dates, then writes
 * the chosen date into an EditText using the phone's date format. The constructor stores the
 * date's milliseconds and the field's view id in the fragment arguments. onCreateDialog reads
 * those arguments to set the picker, and onDateSet formats the chosen day and writes it into the
 * field. That field is found again by its id when the fragment was rebuilt through the empty
 * constructor.
 */
package com.mitevel.intensify.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import com.mitevel.intensify.R;
import com.mitevel.intensify.managers.PhoneManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private static final String DATE_ARGS = "args";
    private static final String FIELD_ARGS = "field";

    private EditText field;
    private Activity activity;

    @SuppressWarnings("unused")
    public DatePickerHelper(){}
    /**
     * Both date and field must be non-null, because getTime and getId are called on them.
     */
    public DatePickerHelper(Activity activity, Date date, EditText field) {
        this.field = field;
        this.activity = activity;
        // The start date and the field's id go into the arguments so they survive re-creation of
        // the fragment.
        Bundle args = new Bundle();
        args.putLong(DATE_ARGS, date.getTime());
        args.putInt(FIELD_ARGS, field.getId());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments the value stays 0, so the picker opens on the epoch date.
        long miliseconds = 0;
        Bundle data = getArguments();
        if (data != null){
            miliseconds = data.getLong(DATE_ARGS);
        }
        Date date = new Date(miliseconds);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // The dialog is passed as its own click listener, so these calls only replace the button
        // labels and keep the picker's own handling of the clicks.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.set), dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), dialog);
        dialog.getDatePicker().setMinDate(-2208902400000L);
        // A maximum of one second before now keeps today selectable but blocks every future day.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000L);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Only year, month and day are set, so the current time of day remains; month is
        // zero-based, just as the picker reports it.
        c.set(year, month, day);

        String dateFormat = PhoneManager.getPhoneDateFormat(getActivity());
        // The pattern comes from PhoneManager, so the text written into the field follows the
        // phone's date format setting.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        // A fragment re-created through the empty constructor finds its field again by id.
        if (field == null) {
            field = getActivity().findViewById(getArguments().getInt(FIELD_ARGS));
        }
        field.setText(sdf.format(c.getTime()));
    }
}
