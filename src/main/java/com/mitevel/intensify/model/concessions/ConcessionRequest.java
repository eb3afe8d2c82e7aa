/*
 * Request body asking for the concessions of a location at a given date and time. Both values are
 * sent as strings, and no format is checked here.
 */
package com.mitevel.intensify.model.concessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConcessionRequest {
    @SerializedName("location_id")
    @Expose
    private String location_id;
    @SerializedName("datetime")
    @Expose
    private String datetime;

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
