/*
 * Reply wrapping one HallLayout under the hall key. In HallDetailsResponse, by contrast, hall is a
 * list.
 */
package com.mitevel.intensify.model.hall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

public class HallLayoutResponse extends BaseResponse {
    @SerializedName("hall")
    @Expose
    private HallLayout hall;

    public HallLayout getHall() {
        return hall;
    }
}
