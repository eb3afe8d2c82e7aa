/*
 * Adds the logged-in user's data, found under user_data, to the fields of BaseResponse. The value
 * is null when the key is missing.
 */
package com.mitevel.intensify.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

public class LoginResponse extends BaseResponse {
    @SerializedName("user_data")
    @Expose
    private User user_data;

    public User getUser_data() {
        return user_data;
    }
}
