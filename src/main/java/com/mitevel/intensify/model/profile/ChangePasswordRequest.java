/*
 * Builds a password-change request: the user id, the old password, the new one and its repeat.
 * Nothing here checks that the two new values match; they are sent exactly as set.
 */
package com.mitevel.intensify.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {
    @SerializedName("app_user_id")
    @Expose
    private String app_user_id;
    @SerializedName("old_password")
    @Expose
    private String old_password;
    @SerializedName("new_password")
    @Expose
    private String new_password;
    @SerializedName("new_password_repeated")
    @Expose
    private String new_password_repeated;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    /**
     * This is the only getter, so the new password is the one field callers can read back after
     * setting it.
     */
    public String getNew_password() {
        return new_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setNew_password_repeated(String new_password_repeated) {
        this.new_password_repeated = new_password_repeated;
    }
}
