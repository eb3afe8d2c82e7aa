/*
 * Asks for the promotions of one location and tab. location_id is an Integer, so unlike a
 * primitive int it can be left null.
 */
package com.mitevel.intensify.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromotionRequest {
    @SerializedName("location_id")
    @Expose
    private Integer location_id;
    @SerializedName("tab")
    @Expose
    private String tab;

    public void setLocation_id(Integer location_id) {
        this.location_id = location_id;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }
}
