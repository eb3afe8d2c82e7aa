/*
 * Messages tied to one beacon: a text for entry and one for exit, a frequency held as a string,
 * and lastUsed. Every field has a setter, so the object can be built or updated locally as well as
 * parsed from JSON.
 */
package com.mitevel.intensify.model.appParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeaconNotification {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("entryMessage")
    @Expose
    private String entryMessage;
    @SerializedName("exitMessage")
    @Expose
    private String exitMessage;
    @SerializedName("frequency")
    @Expose
    private String frequency;
    /**
     * Unlike the other fields this is a primitive, so it reads 0 rather than null when the reply
     * leaves it out.
     */
    @SerializedName("lastUsed")
    @Expose
    private long lastUsed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntryMessage() {
        return entryMessage;
    }

    public void setEntryMessage(String entryMessage) {
        this.entryMessage = entryMessage;
    }

    public String getExitMessage() {
        return exitMessage;
    }

    public void setExitMessage(String exitMessage) {
        this.exitMessage = exitMessage;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }
}
