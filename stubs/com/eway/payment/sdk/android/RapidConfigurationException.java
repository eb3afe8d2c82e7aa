package com.eway.payment.sdk.android;

/**
 * Stand-in for the eWAY Rapid SDK's RapidConfigurationException: the public key or the endpoint
 * is not set.
 */
public class RapidConfigurationException extends Exception {

    public RapidConfigurationException(String message) {
        super(message);
    }
}
