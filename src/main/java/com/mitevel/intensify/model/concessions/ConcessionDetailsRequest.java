/*
 * Request body holding only the location id, as a string, for which concession details are
 * fetched.
 */
package com.mitevel.intensify.model.concessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConcessionDetailsRequest {
    @SerializedName("location_id")
    @Expose
    private String location_id;

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }
}
