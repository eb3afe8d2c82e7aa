/*
 * Adds the points value, as an int, to BaseResponse. It reads 0 when the key is missing.
 */
package com.mitevel.intensify.model.repertoire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

public class PublishResponse extends BaseResponse {
    @SerializedName("points")
    @Expose
    private int points;

    public int getPoints() {
        return points;
    }
}
