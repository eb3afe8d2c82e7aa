/*
 * Request body asking for the value of a gift card: user and location ids plus the card number and
 * PIN, all as strings. Keeping the number and PIN as text preserves leading zeros; an int field
 * would turn "0042" into 42.
 */
package com.mitevel.intensify.model.giftMoney;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftCardValueRequest {
    @SerializedName("app_user_id")
    @Expose
    private String app_user_id;
    @SerializedName("location_id")
    @Expose
    private String location_id;
    @SerializedName("card_number")
    @Expose
    private String card_number;
    @SerializedName("card_pin")
    @Expose
    private String card_pin;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public void setCard_pin(String card_pin) {
        this.card_pin = card_pin;
    }
}
