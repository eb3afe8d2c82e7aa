/*
 * Reply to the concession-order call. It adds to BaseResponse's fields the booking id as a string
 * and a ConcessionsOrderData under data, which is null when that key is absent.
 */
package com.mitevel.intensify.model.concessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

public class ConcessionsOrderResponse extends BaseResponse {
    @SerializedName("booking_id")
    @Expose
    private String booking_id;
    @SerializedName("data")
    @Expose
    private ConcessionsOrderData data;

    public String getBooking_id() {
        return booking_id;
    }

    public ConcessionsOrderData getData() {
        return data;
    }
}
