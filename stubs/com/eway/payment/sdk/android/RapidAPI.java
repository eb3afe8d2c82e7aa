package com.eway.payment.sdk.android;

import android.util.Base64;

import com.eway.payment.sdk.android.beans.NVPair;
import com.eway.payment.sdk.android.entities.EncryptItemsResponse;
import com.eway.payment.sdk.android.entities.UserMessageResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the eWAY Rapid SDK's RapidAPI, a billing service: the eWAY endpoint is never
 * reached. Card encryption answers unpaid, with the error code PAYMENTS_NOT_ENABLED, unless
 * paymentsEnabled is set, which only tests do; then each value becomes an "eCrypted:" token
 * derived from the public key and the value. A missing key or endpoint throws
 * RapidConfigurationException.
 */
public class RapidAPI {
    public static final String PAYMENTS_NOT_ENABLED = "S9000";
    public static String PublicAPIKey;
    public static String RapidEndpoint;
    public static boolean paymentsEnabled = false;

    public static EncryptItemsResponse encryptValues(ArrayList<NVPair> values) throws IOException, RapidConfigurationException {
        if (PublicAPIKey == null || PublicAPIKey.isEmpty()) {
            throw new RapidConfigurationException("PublicAPIKey is not set");
        }
        if (RapidEndpoint == null || RapidEndpoint.isEmpty()) {
            throw new RapidConfigurationException("RapidEndpoint is not set");
        }
        if (!paymentsEnabled) {
            return new EncryptItemsResponse(null, PAYMENTS_NOT_ENABLED);
        }
        List<NVPair> encrypted = new ArrayList<>();
        for (NVPair value : values) {
            encrypted.add(new NVPair(value.getName(), "eCrypted:" + token(value.getValue())));
        }
        return new EncryptItemsResponse(encrypted, null);
    }

    /**
     * Gives a message for each comma-separated code; an unknown code is given as it is.
     */
    public static UserMessageResponse userMessage(String language, String errorCodes) {
        List<String> messages = new ArrayList<>();
        for (String code : errorCodes.split(",")) {
            code = code.trim();
            messages.add(PAYMENTS_NOT_ENABLED.equals(code) ? "Card payments are not enabled." : code);
        }
        return new UserMessageResponse(messages);
    }

    private static String token(String value) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((PublicAPIKey + ":" + value).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
