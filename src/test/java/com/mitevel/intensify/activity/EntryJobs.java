package com.mitevel.intensify.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.mitevel.intensify.AppTest;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the start, login and register tests: the launcher followed to the login screen,
 * typing, and a login with e-mail and password to the main screen.
 */
abstract class EntryJobs extends AppTest {

    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the manifest's launcher activity, as the device's launcher would. */
    static Activity startApp() throws Exception {
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the app and follows it to the login screen. */
    static LoginActivity startAtLogin() throws Exception {
        startApp();
        return launch(waitForStartedActivity(LoginActivity.class));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** From the start, logs in with e-mail and password and opens the main screen. */
    static MainActivity logIn(String email, String password) throws Exception {
        LoginActivity login = startAtLogin();
        type(login, R.id.edEmail, email);
        type(login, R.id.edPassword, password);
        login.findViewById(R.id.btnIntensifyLogin).performClick();
        return launch(waitForStartedActivity(MainActivity.class));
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
