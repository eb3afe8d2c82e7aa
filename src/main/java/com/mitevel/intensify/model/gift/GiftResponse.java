/*
 * Reply carrying gift entries under contestData, a list that mixes contests and promotions per
 * Contest's own note. The list is null if the key is absent.
 */
package com.mitevel.intensify.model.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

public class GiftResponse extends BaseResponse {
    @SerializedName("contestData")
    @Expose
    private List<Contest> contestData;

    public List<Contest> getContestData() {
        return contestData;
    }
}
