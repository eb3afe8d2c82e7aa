package com.estimote.coresdk.recognition.utils;

import java.util.Arrays;

/**
 * Stand-in for the Estimote SDK's DeviceId: a device identifier given as a hex string.
 */
public class DeviceId {
    private final byte[] bytes;

    private DeviceId(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Throws IllegalArgumentException for an odd length or a non-hex character.
     */
    public static DeviceId fromString(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Wrong device id: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Wrong device id: " + hex);
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return new DeviceId(bytes);
    }

    public String toHexString() {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceId && Arrays.equals(bytes, ((DeviceId) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
