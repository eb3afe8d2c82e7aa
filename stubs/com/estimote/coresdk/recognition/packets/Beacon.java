package com.estimote.coresdk.recognition.packets;

import java.util.UUID;

/**
 * Stand-in for the Estimote SDK's Beacon packet: the iBeacon identity (UUID, major, minor) of a
 * beacon that was heard.
 */
public class Beacon {
    private final UUID proximityUUID;
    private final int major;
    private final int minor;

    public Beacon(UUID proximityUUID, int major, int minor) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
