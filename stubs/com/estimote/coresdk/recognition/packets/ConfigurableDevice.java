package com.estimote.coresdk.recognition.packets;

import com.estimote.coresdk.recognition.utils.DeviceId;
import com.estimote.coresdk.recognition.utils.MacAddress;

/**
 * Stand-in for the Estimote SDK's ConfigurableDevice: what a scan tells about a device that can be
 * connected to and configured.
 */
public class ConfigurableDevice {
    public final DeviceType type;
    public final DeviceId deviceId;
    public final MacAddress macAddress;
    public final String appVersion;
    public final String bootloaderVersion;
    public final boolean shakeToConnect;
    public final boolean isButtonPressed;
    public final boolean nearToConnect;
    public final int rssi;
    public final int measuredPower;
    public final long timestamp;

    public ConfigurableDevice(DeviceType type, DeviceId deviceId, MacAddress macAddress, String appVersion,
                              String bootloaderVersion, boolean shakeToConnect, boolean isButtonPressed,
                              boolean nearToConnect, int rssi, int measuredPower, long timestamp) {
        this.type = type;
        this.deviceId = deviceId;
        this.macAddress = macAddress;
        this.appVersion = appVersion;
        this.bootloaderVersion = bootloaderVersion;
        this.shakeToConnect = shakeToConnect;
        this.isButtonPressed = isButtonPressed;
        this.nearToConnect = nearToConnect;
        this.rssi = rssi;
        this.measuredPower = measuredPower;
        this.timestamp = timestamp;
    }
}
