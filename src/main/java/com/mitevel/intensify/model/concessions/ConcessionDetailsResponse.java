/*
 * Reply that adds a single ConcessionDetailsData under the data key to BaseResponse's fields. data
 * stays null if the key is absent.
 */
package com.mitevel.intensify.model.concessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

public class ConcessionDetailsResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ConcessionDetailsData data;

    public ConcessionDetailsData getData() {
        return data;
    }
}
