/*
 * Reply giving the gift card's value as a string under amount, on top of BaseResponse's fields.
 */
package com.mitevel.intensify.model.giftMoney;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

public class GiftCardValueResponse extends BaseResponse {
    @SerializedName("amount")
    @Expose
    private String amount;

    public String getAmount() {
        return amount;
    }
}
