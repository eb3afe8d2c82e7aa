/*
 * Reply holding one booking under "booking" on top of BaseResponse's result and msg; booking stays
 * null when that key is absent.
 */
package com.mitevel.intensify.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

public class BookingDetailsResponse extends BaseResponse {
    @SerializedName("booking")
    @Expose
    private Booking booking;

    public Booking getBooking() {
        return booking;
    }
}
