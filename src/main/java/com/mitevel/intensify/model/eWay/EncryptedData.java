/*
 * Card fields nested inside EWayPayment: the card text, CVN, and expiry month and year, all as
 * strings. The JSON keys Card and CVN keep their capital letters. SerializedName fixes every key,
 * so renaming a field does not change the JSON it produces.
 */
package com.mitevel.intensify.model.eWay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EncryptedData {
    @SerializedName("Card")
    @Expose
    private String Card;
    @SerializedName("CVN")
    @Expose
    private String CVN;
    @SerializedName("expiry_month")
    @Expose
    private String expiry_month;
    @SerializedName("expiry_year")
    @Expose
    private String expiry_year;

    public void setCard(String Card) {
        this.Card = Card;
    }

    public void setCVN(String CVN) {
        this.CVN = CVN;
    }

    public void setExpiry_month(String expiry_month) {
        this.expiry_month = expiry_month;
    }

    public void setExpiry_year(String expiry_year) {
        this.expiry_year = expiry_year;
    }
}
