/*
 * Reply to the ticket-order call. On top of BaseResponse's fields it adds the booking id and a
 * data string, both read through getters after Gson parses the JSON.
 */
package com.mitevel.intensify.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

public class POSserviceResponse extends BaseResponse {
    @SerializedName("booking_id")
    @Expose
    private String booking_id;
    @SerializedName("data")
    @Expose
    private String data;

    public String getBooking_id() {
        return booking_id;
    }

    public String getData() {
        return data;
    }
}
