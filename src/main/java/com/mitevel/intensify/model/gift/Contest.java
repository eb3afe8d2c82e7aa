/*
 * One entry of the gift list: a contest with an id, name and picture string, or, per the field
 * note, a promotion held in promotion. Gson leaves promotion null when the key is absent, so a
 * null getPromotion marks a contest entry.
 */
package com.mitevel.intensify.model.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.promotion.Promotion;

public class Contest {
    @SerializedName("contest_id")
    @Expose
    private String contest_id;
    @SerializedName("contestName")
    @Expose
    private String contestName;
    @SerializedName("picture")
    @Expose
    private String picture;
    /**
     * Set on a list entry that is a promotion instead of a contest.
     */
    @SerializedName("promotion")
    @Expose
    private Promotion promotion;

    public String getContest_id() {
        return contest_id;
    }

    public String getContestName() {
        return contestName;
    }

    public String getPicture() {
        return picture;
    }

    public Promotion getPromotion() {
        return promotion;
    }
}
