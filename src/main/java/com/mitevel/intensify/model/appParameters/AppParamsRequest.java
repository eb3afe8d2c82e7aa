/*
 * Request body for the app-parameters call: a smart flag and a location id, both sent as strings
 * under the annotated keys.
 */
package com.mitevel.intensify.model.appParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppParamsRequest {
    @SerializedName("is_smart")
    @Expose
    private String is_smart;
    @SerializedName("location_id")
    @Expose
    private String location_id;

    public void setIs_smart(String is_smart) {
        this.is_smart = is_smart;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }
}
