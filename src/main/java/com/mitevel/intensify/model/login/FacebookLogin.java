/*
 * Carries the Facebook id for a login request. The constructor fixes the id, and there is no
 * setter and no no-arg constructor.
 */
package com.mitevel.intensify.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FacebookLogin {
    @SerializedName("facebook_id")
    @Expose
    private String facebook_id;

    public FacebookLogin(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getFacebook_id() {
        return facebook_id;
    }
}
