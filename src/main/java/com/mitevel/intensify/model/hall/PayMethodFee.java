/*
 * Holds one pay method and its ticket fee as Gson reads them from JSON. Both values stay as text,
 * and either one is null when its key is absent.
 */
package com.mitevel.intensify.model.hall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayMethodFee {
    @SerializedName("pay_method")
    @Expose
    private String pay_method;
    @SerializedName("ticket_fee")
    @Expose
    private String ticket_fee;

    public String getPay_method() {
        return pay_method;
    }

    public String getTicket_fee() {
        return ticket_fee;
    }
}
