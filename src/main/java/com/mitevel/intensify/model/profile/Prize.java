package com.mitevel.intensify.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One prize the user can claim with points. PrizesListAdapter shows the name and points and hands
 * both ids back when the prize is picked.
 */
public class Prize {
    @SerializedName("item_list_id")
    @Expose
    private String item_list_id;
    @SerializedName("item_spec_offer_id")
    @Expose
    private String item_spec_offer_id;
    @SerializedName("item_list_lang_item_name")
    @Expose
    private String item_list_lang_item_name;
    @SerializedName("points")
    @Expose
    private String points;

    public String getItem_list_id() {
        return item_list_id;
    }

    public String getItem_spec_offer_id() {
        return item_spec_offer_id;
    }

    public String getItem_list_lang_item_name() {
        return item_list_lang_item_name;
    }

    public String getPoints() {
        return points;
    }
}
