/*
 * Gson-serialisable search filter holding an event title and a date string, written under the keys
 * event_title and on_date.
 */
package com.mitevel.intensify.model.repertoire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchParams {
    @SerializedName("event_title")
    @Expose
    private String event_title;
    @SerializedName("on_date")
    @Expose
    private String on_date;

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    /**
     * Only the date can be read back here; the title has a setter but no getter.
     */
    public String getOn_date() {
        return on_date;
    }

    public void setOn_date(String on_date) {
        this.on_date = on_date;
    }
}
