/*
 * Request body that cancels a booking, naming it by its own id and its POS id, together with the
 * user id. All three are primitive ints, so an id that was never set is sent as 0 instead of being
 * left out.
 */
package com.mitevel.intensify.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingCancelRequest {
    @SerializedName("booking_id")
    @Expose
    private int booking_id;
    @SerializedName("pos_booking_id")
    @Expose
    private int pos_booking_id;
    @SerializedName("app_user_id")
    @Expose
    private int app_user_id;

    public void setBooking_id(int booking_id) {
        this.booking_id = booking_id;
    }

    public void setPos_booking_id(int pos_booking_id) {
        this.pos_booking_id = pos_booking_id;
    }

    public void setApp_user_id(int app_user_id) {
        this.app_user_id = app_user_id;
    }
}
