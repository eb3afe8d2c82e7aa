package com.eway.payment.sdk.android.entities;

import com.eway.payment.sdk.android.beans.NVPair;

import java.util.List;

/**
 * Stand-in for the eWAY Rapid SDK's EncryptItemsResponse: the encrypted values, or error codes
 * (comma-separated) and no values.
 */
public class EncryptItemsResponse {
    private final List<NVPair> items;
    private final String errors;

    public EncryptItemsResponse(List<NVPair> items, String errors) {
        this.items = items;
        this.errors = errors;
    }

    public List<NVPair> getItems() {
        return items;
    }

    public String getErrors() {
        return errors;
    }
}
