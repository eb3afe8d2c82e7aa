/*
 * Holds one row of a hall section as Gson parses it: the row number, its printed label and its
 * seats. Rows sit inside Section and hold Seat objects.
 */
package com.mitevel.intensify.model.hall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Row {
    @SerializedName("row_num")
    @Expose
    private int row_num;
    @SerializedName("row_label")
    @Expose
    private String row_label;
    @SerializedName("seats")
    @Expose
    private List<Seat> seats;

    public int getRow_num() {
        return row_num;
    }

    public String getRow_label() {
        return row_label;
    }

    public List<Seat> getSeats() {
        return seats;
    }
}
