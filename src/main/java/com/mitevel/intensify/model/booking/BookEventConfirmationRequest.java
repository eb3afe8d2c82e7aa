/*
 * Request body that confirms a booking. It carries the booking and user ids, an approved flag and
 * a transaction id, all as strings, and pos_data, a string-to-string map that Gson writes as a
 * nested JSON object.
 */
package com.mitevel.intensify.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class BookEventConfirmationRequest {
    @SerializedName("app_user_id")
    @Expose
    private String app_user_id;
    @SerializedName("booking_id")
    @Expose
    private String booking_id;
    @SerializedName("approved")
    @Expose
    private String approved;
    @SerializedName("transaction_id")
    @Expose
    private String transaction_id;
    /**
     * The declared type is HashMap, so the setter takes that class and no other Map.
     */
    @SerializedName("pos_data")
    @Expose
    private HashMap<String, String> pos_data;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public void setPos_data(HashMap<String, String> pos_data) {
        this.pos_data = pos_data;
    }
}
