/*
 * Builds the request for event data: location, event ids, a section group, the user, search
 * parameters and paging values. There are only setters, so callers fill the fields they need and
 * then serialize the object. The int fields always appear in the JSON, as 0 if never set, while
 * the two Integer fields can be left null.
 */
package com.mitevel.intensify.model.repertoire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventRequest {
    @SerializedName("location_id")
    @Expose
    private Integer location_id;
    /**
     * idEvent and event_id are two separate keys with separate setters. Setting one leaves the
     * other at 0.
     */
    @SerializedName("idEvent")
    @Expose
    private int idEvent;
    @SerializedName("event_id")
    @Expose
    private int event_id;
    @SerializedName("section_group_id")
    @Expose
    private int section_group_id;
    @SerializedName("app_user_id")
    @Expose
    private Integer app_user_id;
    @SerializedName("search_data")
    @Expose
    private SearchParams search_data;
    @SerializedName("max")
    @Expose
    private int max;
    @SerializedName("sel")
    @Expose
    private int sel;
    @SerializedName("spec")
    @Expose
    private int spec;
    @SerializedName("soon")
    @Expose
    private int soon;
    /**
     * Paging and filter values are sent as set. Nothing here checks a range or a lower bound.
     */
    @SerializedName("page")
    @Expose
    private int page;

    public void setLocation_id(Integer location_id) {
        this.location_id = location_id;
    }

    public void setIdEvent(int idEvent) {
        this.idEvent = idEvent;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public void setSection_group_id(int section_group_id) {
        this.section_group_id = section_group_id;
    }

    public void setApp_user_id(Integer app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setSearch_data(SearchParams search_data) {
        this.search_data = search_data;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setSel(int sel) {
        this.sel = sel;
    }

    public void setSpec(int spec) {
        this.spec = spec;
    }

    public void setSoon(int soon) {
        this.soon = soon;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
