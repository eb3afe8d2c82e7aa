/*
 * One beacon, identified by UUID, major and minor, all kept as strings, together with the
 * notifications attached to it.
 */
package com.mitevel.intensify.model.appParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IBeacon {
    @SerializedName("UUID")
    @Expose
    private String UUID;
    @SerializedName("major")
    @Expose
    private String major;
    @SerializedName("minor")
    @Expose
    private String minor;
    @SerializedName("beaconNotifications")
    @Expose
    private List<BeaconNotification> beaconNotifications;
    /**
     * Unlike the other fields it has no annotations and only a setter, and it starts at 0.
     */
    private long lastUsed;

    public String getUUID() {
        return UUID;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

    public List<BeaconNotification> getBeaconNotifications() {
        return beaconNotifications;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }
}
