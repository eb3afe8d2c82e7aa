/*
 * Reply listing Hall entries under the hall key, one per section group. The list is null when the
 * key is absent.
 */
package com.mitevel.intensify.model.hall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

public class HallDetailsResponse extends BaseResponse {
    @SerializedName("hall")
    @Expose
    private List<Hall> hall;

    public List<Hall> getHall() {
        return hall;
    }
}
