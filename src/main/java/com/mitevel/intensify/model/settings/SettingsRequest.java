/*
 * Gson body naming one notification type and its new is_active value; both fields are filled
 * through setters only and sent under their snake_case keys.
 */
package com.mitevel.intensify.model.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsRequest {
    @SerializedName("msg_type_id")
    @Expose
    private String msg_type_id;
    @SerializedName("is_active")
    @Expose
    private String is_active;

    public void setMsg_type_id(String msg_type_id) {
        this.msg_type_id = msg_type_id;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }
}
