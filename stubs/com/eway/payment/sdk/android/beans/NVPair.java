package com.eway.payment.sdk.android.beans;

/**
 * Stand-in for the eWAY Rapid SDK's NVPair: a named value, such as "Card" and its number.
 */
public class NVPair {
    private final String name;
    private final String value;

    public NVPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
