/*
 * Asks to claim a prize for a user. The two item ids are the ones a Prize carries under the same
 * JSON keys. All three values are set through setters and only serialized.
 */
package com.mitevel.intensify.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClaimRequest {
    @SerializedName("app_user_id")
    @Expose
    private String app_user_id;
    @SerializedName("item_list_id")
    @Expose
    private String item_list_id;
    @SerializedName("item_spec_offer_id")
    @Expose
    private String item_spec_offer_id;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setItem_list_id(String item_list_id) {
        this.item_list_id = item_list_id;
    }

    public void setItem_spec_offer_id(String item_spec_offer_id) {
        this.item_spec_offer_id = item_spec_offer_id;
    }
}
