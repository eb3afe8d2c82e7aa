/*
 * Request body for cancelling a booking: three int ids that Gson writes under their snake_case
 * keys. The class has only setters, so callers fill it field by field and then serialize it. An id
 * that is never set goes out as 0.
 */
package com.mitevel.intensify.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingOrderCancelRequest {
    @SerializedName("booking_id")
    @Expose
    private int booking_id;
    @SerializedName("location_id")
    @Expose
    private int location_id;
    @SerializedName("app_user_id")
    @Expose
    private int app_user_id;

    public void setBooking_id(int booking_id) {
        this.booking_id = booking_id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setApp_user_id(int app_user_id) {
        this.app_user_id = app_user_id;
    }
}
