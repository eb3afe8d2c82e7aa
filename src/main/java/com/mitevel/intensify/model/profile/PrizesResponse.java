/*
 * Adds the list of claimable prizes, found under prizeList, to BaseResponse. The list is null, not
 * empty, when the key is missing.
 */
package com.mitevel.intensify.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

public class PrizesResponse extends BaseResponse {
    @SerializedName("prizeList")
    @Expose
    private List<Prize> prizeList;

    public List<Prize> getPrizeList() {
        return prizeList;
    }
}
