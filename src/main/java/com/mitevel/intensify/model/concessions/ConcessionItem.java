/*
 * One orderable concession: its id, name and price arrive as text from the server, and a count
 * holds the user's pick.
 */
package com.mitevel.intensify.model.concessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConcessionItem {
    @SerializedName("concession_id")
    @Expose
    private String concession_id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private String price;
    private int selectedAmount;

    public String getConcession_id() {
        return concession_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getSelectedAmount() {
        return selectedAmount;
    }

    public void setSelectedAmount(int selectedAmount) {
        this.selectedAmount = selectedAmount;
    }
}
