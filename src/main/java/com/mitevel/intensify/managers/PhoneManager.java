/*
 * Returns date and time pattern strings from string resources; when a date resource is empty, the
 * system's date format pattern is used instead.
 */
package com.mitevel.intensify.managers;

import android.content.Context;
import android.text.format.DateFormat;

import com.mitevel.intensify.R;

import java.text.Format;
import java.text.SimpleDateFormat;

public class PhoneManager {

    public static final String TAG = PhoneManager.class.getSimpleName();

    public static String getPhoneDateFormat(Context context){
        Format outDateFormat;
        String outFormat = context.getString(R.string.date_format);
        if(outFormat == null || outFormat.isEmpty()) {
            outDateFormat = DateFormat.getDateFormat(context.getApplicationContext());
        }else{
            outDateFormat = new SimpleDateFormat(outFormat);
        }
        // A resource pattern such as "dd.MM.yyyy" comes back unchanged; the system format must be
        // a SimpleDateFormat, or the cast throws ClassCastException.
        return ((SimpleDateFormat)outDateFormat).toPattern();
    }

    /**
     * Same lookup as getPhoneDateFormat, using the short date resource.
     */
    public static String getPhoneDateShortFormat(Context context){
        Format outDateFormat;
        String outFormat = context.getString(R.string.date_format_short);
        if(outFormat == null ||outFormat.isEmpty()) {
            outDateFormat = DateFormat.getDateFormat(context.getApplicationContext());
        }else{
            outDateFormat = new SimpleDateFormat(outFormat);
        }
        return ((SimpleDateFormat)outDateFormat).toPattern();
    }

    /**
     * The time format has no fallback; the resource string is returned as is.
     */
    public static String getPhoneTimeFormat(Context context){
        return context.getString(R.string.time_format);
    }
}
