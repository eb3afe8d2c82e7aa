/*
 * Request body pairing a user id with the payment_token_id of one card. The token is the same
 * string that GetUserCreditCardsData returns for that card.
 */
package com.mitevel.intensify.model.creditCards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveUserCreditCardRequest {
    @SerializedName("app_user_id")
    @Expose
    private int app_user_id;
    @SerializedName("payment_token_id")
    @Expose
    private String payment_token_id;

    public void setApp_user_id(int app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setPayment_token_id(String payment_token_id) {
        this.payment_token_id = payment_token_id;
    }
}
