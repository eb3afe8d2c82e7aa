/*
 * Request body naming one message-queue entry by msg_queue_id, sent as a string.
 */
package com.mitevel.intensify.model.beacons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeaconRequest {
    @SerializedName("msg_queue_id")
    @Expose
    private String msg_queue_id;

    public void setMsg_queue_id(String msg_queue_id) {
        this.msg_queue_id = msg_queue_id;
    }
}
