/*
 * Carries the details for linking the app user to a POS account: the connection kind, email,
 * username, password and a create_new value. There are only setters, so the object is filled and
 * then serialized as a request body.
 */
package com.mitevel.intensify.model.pos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectUserPosRequest {
    @SerializedName("connect_type")
    @Expose
    private String connect_type;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;
    /**
     * This is text, not a boolean, and whatever string is set is sent as is.
     */
    @SerializedName("create_new")
    @Expose
    private String create_new;

    public void setConnect_type(String connect_type) {
        this.connect_type = connect_type;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCreate_new(String create_new) {
        this.create_new = create_new;
    }
}
