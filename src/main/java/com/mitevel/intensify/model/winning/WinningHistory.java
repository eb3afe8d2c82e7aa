/*
 * Gson model of one entry in a winnings history: item name, points, sales date and a delivered
 * flag, each kept as the string the JSON carries and read-only.
 */
package com.mitevel.intensify.model.winning;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WinningHistory {
    @SerializedName("item_list_lang_item_name")
    @Expose
    private String item_list_lang_item_name;
    @SerializedName("points")
    @Expose
    private String points;
    @SerializedName("sales_date")
    @Expose
    private String sales_date;
    @SerializedName("is_delivered")
    @Expose
    private String is_delivered;

    public String getItem_list_lang_item_name() {
        return item_list_lang_item_name;
    }

    public String getPoints() {
        return points;
    }

    public String getSales_date() {
        return sales_date;
    }

    /**
     * Kept as a string; no conversion to boolean is done here.
     */
    public String getIs_delivered() {
        return is_delivered;
    }
}
