/*
 * Reports a share action: the user id, an item id, the action and the kind of social network. All
 * four are text, set through setters and only serialized; none is read back here.
 */
package com.mitevel.intensify.model.repertoire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublishRequest {
    @SerializedName("app_user_id")
    @Expose
    private String app_user_id;
    @SerializedName("add_id")
    @Expose
    private String add_id;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("socnetwork_type")
    @Expose
    private String socnetwork_type;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setAdd_id(String add_id) {
        this.add_id = add_id;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSocnetwork_type(String socnetwork_type) {
        this.socnetwork_type = socnetwork_type;
    }
}
