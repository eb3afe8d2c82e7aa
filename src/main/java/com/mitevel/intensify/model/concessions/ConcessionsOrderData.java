/*
 * Totals returned for a concession order: subtotal, tax and fee as floats, and a transaction URL
 * as text. A missing amount key leaves 0.0f in its field, and a missing URL leaves null.
 */
package com.mitevel.intensify.model.concessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConcessionsOrderData {
    @SerializedName("concessions_subtotal")
    @Expose
    private float concessions_subtotal;
    @SerializedName("concessions_tax")
    @Expose
    private float concessions_tax;
    @SerializedName("concessions_fee")
    @Expose
    private float concessions_fee;
    @SerializedName("transaction_url")
    @Expose
    private String transaction_url;

    public float getConcessions_subtotal() {
        return concessions_subtotal;
    }

    public float getConcessions_tax() {
        return concessions_tax;
    }

    public float getConcessions_fee() {
        return concessions_fee;
    }

    public String getTransaction_url() {
        return transaction_url;
    }
}
