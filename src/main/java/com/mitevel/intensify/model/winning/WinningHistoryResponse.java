/*
 * Gson model of the winnings history reply: the fields of BaseResponse plus the WinningHistory
 * entries under historyResponseList.
 */
package com.mitevel.intensify.model.winning;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

public class WinningHistoryResponse extends BaseResponse {
    @SerializedName("historyResponseList")
    @Expose
    private List<WinningHistory> historyResponseList;

    /**
     * Null when the reply lacks that key.
     */
    public List<WinningHistory> getHistoryResponseList() {
        return historyResponseList;
    }
}
