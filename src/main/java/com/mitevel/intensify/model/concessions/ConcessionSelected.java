/*
 * One line of a concession order: an item id and how many of it. Both are ints, so an unset one
 * goes out as 0.
 */
package com.mitevel.intensify.model.concessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConcessionSelected {
    @SerializedName("concession_id")
    @Expose
    private int concession_id;
    @SerializedName("amount")
    @Expose
    private int amount;

    public void setConcession_id(int concession_id) {
        this.concession_id = concession_id;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
