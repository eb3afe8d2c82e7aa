/*
 * Adds the promotion list, found under the promotions key, to BaseResponse. The list is null when
 * the key is missing from the response.
 */
package com.mitevel.intensify.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

public class PromotionResponse extends BaseResponse {
    @SerializedName("promotions")
    @Expose
    private List<Promotion> promotions;

    public List<Promotion> getPromotions() {
        return promotions;
    }
}
