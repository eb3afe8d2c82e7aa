/*
 * Wraps the location data found under the dataLocation key, on top of the fields BaseResponse
 * carries. The value is null when the key is absent.
 */
package com.mitevel.intensify.model.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.appParameters.Location;

public class LocationResponse extends BaseResponse {
    @SerializedName("dataLocation")
    @Expose
    private Location dataLocation;

    public Location getDataLocation() {
        return dataLocation;
    }
}
