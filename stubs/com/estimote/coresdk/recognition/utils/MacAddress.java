package com.estimote.coresdk.recognition.utils;

import java.util.Locale;

/**
 * Stand-in for the Estimote SDK's MacAddress: a Bluetooth address, kept in the upper-case,
 * colon-separated form.
 */
public class MacAddress {
    private final String address;

    private MacAddress(String address) {
        this.address = address;
    }

    public static MacAddress fromString(String address) {
        String hex = address.replace(":", "").replace("-", "").toUpperCase(Locale.US);
        StringBuilder standard = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) {
                standard.append(':');
            }
            standard.append(hex, i, Math.min(i + 2, hex.length()));
        }
        return new MacAddress(standard.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MacAddress && address.equals(((MacAddress) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return address;
    }
}
