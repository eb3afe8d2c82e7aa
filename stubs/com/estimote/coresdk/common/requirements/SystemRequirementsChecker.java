package com.estimote.coresdk.common.requirements;

import android.app.Activity;

/**
 * Stand-in for the Estimote SDK's SystemRequirementsChecker. The stand-in beacon manager needs no
 * Bluetooth or location, so the requirements are always met and no dialog is shown.
 */
public class SystemRequirementsChecker {

    public static boolean checkWithDefaultDialogs(Activity activity) {
        return true;
    }
}
