/*
 * Payment request that pairs a booking and user with card data nested as EncryptedData, plus the
 * payer's name, email and zip. The ids and the approved flag all travel as strings. Only setters
 * exist, so the object is built field by field and then serialized.
 */
package com.mitevel.intensify.model.eWay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EWayPayment {
    @SerializedName("app_user_id")
    @Expose
    private String app_user_id;
    @SerializedName("booking_id")
    @Expose
    private String booking_id;
    /**
     * approved is a string, so the server receives whatever text the caller sets rather than a
     * JSON boolean.
     */
    @SerializedName("approved")
    @Expose
    private String approved;
    /**
     * encrypted_data is written as a nested JSON object under its own key, holding EncryptedData's
     * four fields.
     */
    @SerializedName("encrypted_data")
    @Expose
    private EncryptedData encrypted_data;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("zip")
    @Expose
    private String zip;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public void setEncrypted_data(EncryptedData encrypted_data) {
        this.encrypted_data = encrypted_data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
