/*
 * Gson model holding only a special offer item id, kept as a string and read through its getter.
 */
package com.mitevel.intensify.model.specOffer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpecialOfferItem {
    @SerializedName("item_spec_offer_id")
    @Expose
    private String item_spec_offer_id;

    public String getItem_spec_offer_id() {
        return item_spec_offer_id;
    }
}
