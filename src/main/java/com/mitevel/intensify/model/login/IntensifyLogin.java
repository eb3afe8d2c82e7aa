/*
 * Holds the user id, username and password for a login with the app's own account. It is nested
 * under the intensify key of LoginData.
 */
package com.mitevel.intensify.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IntensifyLogin {
    @SerializedName("app_user_id")
    @Expose
    private String app_user_id;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;

    /**
     * Write-only: there is no getter, so the id is sent in the JSON but never read back through
     * this class.
     */
    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
