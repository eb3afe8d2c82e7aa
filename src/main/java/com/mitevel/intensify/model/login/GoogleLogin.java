/*
 * Carries the Google id for a login request. The constructor sets it once, and after that it is
 * only read.
 */
package com.mitevel.intensify.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleLogin {
    @SerializedName("google_id")
    @Expose
    private String google_id;

    public GoogleLogin(String google_id) {
        this.google_id = google_id;
    }

    public String getGoogle_id() {
        return google_id;
    }
}
