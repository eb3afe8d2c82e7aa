/*
 * Request body for the gifts of a user at a location, with a contest id. The two int ids go out as
 * 0 when unset.
 */
package com.mitevel.intensify.model.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftRequest {
    @SerializedName("app_user_id")
    @Expose
    private int app_user_id;
    /**
     * location_id is an Integer, unlike the int ids, so it can be left null. It is then dropped
     * from the JSON under Gson's default settings.
     */
    @SerializedName("location_id")
    @Expose
    private Integer location_id;
    @SerializedName("contest_id")
    @Expose
    private int contest_id;

    public void setApp_user_id(int app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setLocation_id(Integer location_id) {
        this.location_id = location_id;
    }

    public void setContest_id(int contest_id) {
        this.contest_id = contest_id;
    }
}
