package com.eway.payment.sdk.android.entities;

import java.util.List;

/**
 * Stand-in for the eWAY Rapid SDK's UserMessageResponse: readable messages for error codes.
 */
public class UserMessageResponse {
    private final List<String> errorMessages;

    public UserMessageResponse(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }
}
