/*
 * Wraps a POS-connect request together with the app user's id. Both parts are set through setters
 * and are only written out to JSON.
 */
package com.mitevel.intensify.model.pos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectUserPosData {
    @SerializedName("app_user_id")
    @Expose
    private String app_user_id;
    @SerializedName("pos_user")
    @Expose
    private ConnectUserPosRequest pos_user;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setPos_user(ConnectUserPosRequest pos_user) {
        this.pos_user = pos_user;
    }
}
