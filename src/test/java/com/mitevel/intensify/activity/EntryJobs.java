package com.mitevel.intensify.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.mitevel.intensify.AppTest;

import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the start, login and register tests: typing, reading a text and waiting for a dialog.
 */
abstract class EntryJobs extends AppTest {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits for a shown dialog that holds the view with this id, and returns it. */
    static Dialog waitForDialog(int viewId) {
        Dialog[] dialog = new Dialog[1];
        waitUntil("a dialog with view " + viewId, () -> {
            dialog[0] = ShadowDialog.getLatestDialog();
            return dialog[0] != null && dialog[0].isShowing() && dialog[0].findViewById(viewId) != null;
        });
        return dialog[0];
    }
}
