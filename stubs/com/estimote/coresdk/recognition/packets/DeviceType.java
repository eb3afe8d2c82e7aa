package com.estimote.coresdk.recognition.packets;

/**
 * Stand-in for the Estimote SDK's device kinds, as the management SDK's adapter maps them.
 */
public enum DeviceType {
    LOCATION_BEACON,
    PROXIMITY_BEACON,
    NEARABLE,
    MIRROR,
    LTE_BEACON
}
