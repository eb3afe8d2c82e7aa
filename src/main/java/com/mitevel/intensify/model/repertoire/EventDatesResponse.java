/*
 * Adds the list of event dates, as plain strings, to BaseResponse. The list is null when the dates
 * key is missing.
 */
package com.mitevel.intensify.model.repertoire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

public class EventDatesResponse extends BaseResponse {
    @SerializedName("dates")
    @Expose
    private List<String> dates;

    public List<String> getDates() {
        return dates;
    }
}
