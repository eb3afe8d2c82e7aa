/*
 * Reply holding a list of bookings under "bookings" with BaseResponse's result and msg; the list
 * is null rather than empty when that key is absent.
 */
package com.mitevel.intensify.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

public class BookingHistoryResponse extends BaseResponse {
    @SerializedName("bookings")
    @Expose
    private List<Booking> bookings;

    public List<Booking> getBookings() {
        return bookings;
    }
}
