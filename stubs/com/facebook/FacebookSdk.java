package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (a sign-in service, not served by any registry).
 * It only records that the SDK was initialized; logging in before that fails as it would.
 */
public final class FacebookSdk {
    private static volatile boolean initialized;

    public static void sdkInitialize(Context applicationContext) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
