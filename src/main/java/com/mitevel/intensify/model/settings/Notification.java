/*
 * Gson model of one notification setting: a message type id, its description and an is_active
 * flag, each kept as the string the JSON carries.
 */
package com.mitevel.intensify.model.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {
    @SerializedName("msg_type_id")
    @Expose
    private String msg_type_id;
    @SerializedName("msg_description")
    @Expose
    private String msg_description;
    @SerializedName("is_active")
    @Expose
    private String is_active;

    public String getMsg_type_id() {
        return msg_type_id;
    }

    public String getMsg_description() {
        return msg_description;
    }

    public void setMsg_description(String msg_description) {
        this.msg_description = msg_description;
    }

    /**
     * The flag stays a String; no conversion to boolean happens in this class, so callers see the
     * server's text as it was sent.
     */
    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }
}
