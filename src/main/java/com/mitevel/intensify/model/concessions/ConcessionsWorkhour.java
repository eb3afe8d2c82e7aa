/*
 * One day's concession opening hours: a date and a from and to time. All three are kept as raw
 * strings that the code here never parses.
 */
package com.mitevel.intensify.model.concessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConcessionsWorkhour {
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("time_from")
    @Expose
    private String time_from;
    @SerializedName("time_to")
    @Expose
    private String time_to;

    public String getDate() {
        return date;
    }

    public String getTime_from() {
        return time_from;
    }

    public String getTime_to() {
        return time_to;
    }
}
