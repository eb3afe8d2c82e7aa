/*
 * Request body for one booking's details, carrying the user id and booking id as strings, unlike
 * BookingCancelRequest, which sends its ids as ints.
 */
package com.mitevel.intensify.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingDetailsRequest {
    @SerializedName("app_user_id")
    @Expose
    private String app_user_id;
    @SerializedName("booking_id")
    @Expose
    private String booking_id;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }
}
