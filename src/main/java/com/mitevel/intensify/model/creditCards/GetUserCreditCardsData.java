/*
 * One stored card of a user, as the server lists it: a payment token id, card type, last four
 * digits, and expiry month and year, all as strings. The token id is the value
 * RemoveUserCreditCardRequest carries to name that card.
 */
package com.mitevel.intensify.model.creditCards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUserCreditCardsData {
    @SerializedName("payment_token_id")
    @Expose
    private String payment_token_id;
    @SerializedName("card_type")
    @Expose
    private String card_type;
    @SerializedName("last_four")
    @Expose
    private String last_four;
    @SerializedName("exp_month")
    @Expose
    private String exp_month;
    @SerializedName("exp_year")
    @Expose
    private String exp_year;

    public String getPayment_token_id() {
        return payment_token_id;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getLast_four() {
        return last_four;
    }

    public String getExp_month() {
        return exp_month;
    }

    public String getExp_year() {
        return exp_year;
    }
}
