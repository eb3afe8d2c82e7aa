/*
 * Reply listing the concession groups under data, each a Concession with its items. The list is
 * null if data is absent.
 */
package com.mitevel.intensify.model.concessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

public class ConcessionsResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private List<Concession> data;

    public List<Concession> getData() {
        return data;
    }
}
