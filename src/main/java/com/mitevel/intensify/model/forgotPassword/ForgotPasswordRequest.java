/*
 * Request body for a password reset, carrying the account email and the device's Android id as
 * strings. Either one left unset is null.
 */
package com.mitevel.intensify.model.forgotPassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgotPasswordRequest {
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("android_id")
    @Expose
    private String android_id;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }
}
