/*
 * Reply holding the user's stored cards as a list of GetUserCreditCardsData under data. The list
 * is null when the key is absent.
 */
package com.mitevel.intensify.model.creditCards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

public class GetUserCreditCardsResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private List<GetUserCreditCardsData> data;

    public List<GetUserCreditCardsData> getData() {
        return data;
    }
}
