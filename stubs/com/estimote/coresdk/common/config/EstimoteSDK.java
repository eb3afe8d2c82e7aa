package com.estimote.coresdk.common.config;

import android.content.Context;

/**
 * Stand-in for the Estimote SDK's EstimoteSDK (a device SDK, not served by any registry). The
 * stand-in beacon manager reaches no Estimote cloud, so the credentials and the debug flag are
 * not used.
 */
public class EstimoteSDK {

    public static void initialize(Context context, String appId, String appToken) {
    }

    public static void enableDebugLogging(boolean enable) {
    }
}
