/*
 * Static date helpers: formatting milliseconds as clock time, parsing "yyyy-MM-dd" strings to test
 * for today or to reformat them, formatting Date objects and comparing a year and month with the
 * current ones. Each call creates its own SimpleDateFormat, so the default locale and time zone
 * apply.
 */
package com.mitevel.intensify.managers;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.utils.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatetimeManager {

    public static final String TAG = DatetimeManager.class.getSimpleName();

    /**
     * Uses the default time zone and a 24-hour clock, so in UTC 3,723,000 ms gives "01:02:03" and
     * 90,000,000 ms (25 hours) wraps to "01:00:00".
     */
    public static String msToHrTime(long millis){
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Both sides are reduced to local midnight: the input by parsing just its date, and today by
     * formatting the current time to a date string and parsing it back. The two Date values can
     * then be compared with equals. Null or unparseable input gives false.
     */
    public static boolean isDateToday(String ISODate){
        try {
            if (ISODate != null) {
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date inputDate = null;
                try {
                    // parse reads only the leading date, so trailing text such as a time part does
                    // not stop a match.
                    inputDate = inputFormat.parse(ISODate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                //get machine date
                DateFormat todaySDF = new SimpleDateFormat("yyyy-MM-dd");
                String todayDateString = todaySDF.format(c.getTime());

                Date todayDate = null;
                try {
                    todayDate = todaySDF.parse(todayDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (inputDate != null) {
                    return inputDate.equals(todayDate);
                } else {
                    return false;
                }
            }
            return false;
        }catch (Exception e){
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG,"isDateToday ",e);
            return false;
        }
    }

    /**
     * Returns an empty string for null or empty input, and null when the input cannot be parsed;
     * the output pattern comes from the caller.
     */
    public static String getStringJustDate(String ISODate,String format) {
        if(ISODate != null && !ISODate.isEmpty()) {
            SimpleDateFormat parsedFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputFormat = new SimpleDateFormat(format);

            Date date = null;
            try {
                date = parsedFormat.parse(ISODate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String formattedDate = null;
            if (date != null) {
                formattedDate = outputFormat.format(date);
            }
            return formattedDate;
        }else{
            return "";
        }
    }

    /**
     * Formats the date as year-month-day in the default time zone.
     */
    public static String convertDateToString(Date dateObject){
        SimpleDateFormat parsedFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd");
        try {
            return parsedFormat.format(dateObject);
        }catch (Exception e){
            return outputFormat.format(dateObject);
        }
    }

    /**
     * The month is 1-based, matching getMonthValue. For example, if the current month is 5 of the
     * current year, month 4 gives true and month 5 gives false.
     */
    public static boolean isDateInPast(int year, int month) {
    // Get current date
        java.time.LocalDate currentDate = java.time.LocalDate.now();

        // Extract current year and month
        int currentYear = currentDate.getYear();
        int currentMonth = currentDate.getMonthValue();

        if (year < currentYear) {
            return true;
        } else if (year == currentYear) {
            return month < currentMonth;
        } else {
            return false;
        }
    }
}
