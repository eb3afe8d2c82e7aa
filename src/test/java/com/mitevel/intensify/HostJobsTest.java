package com.mitevel.intensify;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.fragments.home.HomeFragmentContainer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;


/**
 * Base of the jobs the host delivers (push messages, beacons, network changes): the seeded user
 * logged in through LoginActivity up to MainActivity's home screen with a location chosen,
 * MainActivity started as the system starts it, the app moved to the background and back, and the
 * backend asked as the app asks it.
 */
public abstract class HostJobsTest extends AppTest {

    /** The running MainActivity. */
    protected ActivityController<MainActivity> mainController;

    protected MainActivity loginToMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edEmail)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.edPassword)).setText(PASSWORD);
        login.findViewById(R.id.btnIntensifyLogin).performClick();
        MainActivity main = startMain(waitForStartedActivity(MainActivity.class));
        waitUntil("the home screen", () -> fragment(main) instanceof HomeFragmentContainer);
        // With more than one location the user picks one first (the title's selector).
        main.getTitle_layout().performClick();
        waitUntil("the location list", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.locationNameTxt) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.locationNameTxt).performClick();
        return main;
    }

    /**
     * Starts MainActivity as the system does: the manifest makes it singleTask, so a MainActivity
     * that is still alive is brought forward with the new intent (onNewIntent) instead of a second
     * one being built.
     */
    protected MainActivity startMain(Intent intent) throws Exception {
        ActivityInfo info = app().getPackageManager().getActivityInfo(new ComponentName(app(), MainActivity.class), 0);
        if (mainController != null && !mainController.get().isDestroyed() && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            mainController.newIntent(intent).restart().resume();
        } else {
            mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        }
        return mainController.get();
    }

    protected static android.app.Fragment fragment(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** Waits for the notification dialog (push or beacon) that shows this message. */
    protected static Dialog notificationDialog(String message) {
        Dialog[] found = new Dialog[1];
        waitUntil("the notification dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            found[0] = d != null && d.isShowing() && d.findViewById(R.id.messageTv) != null
                    && text(d.getWindow().getDecorView(), R.id.messageTv).equals(message) ? d : null;
            return found[0] != null;
        });
        return found[0];
    }


    /** The host's process list: this app's process cached (background) or foreground. */
    protected static void setInBackground(boolean background) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app().getPackageName();
        info.pkgList = new String[]{app().getPackageName()};
        info.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /** Posts a form to the backend with the seeded user's login data, as the app does. */
    protected static JsonObject backendCall(String path, String data) throws Exception {
        String login = "{\"intensify\":{\"username\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\"}}";
        byte[] body = ("lang=en&data=" + URLEncoder.encode(data, "UTF-8") + "&login_data=" + URLEncoder.encode(login, "UTF-8"))
                .getBytes(StandardCharsets.UTF_8);
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8089/" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body);
        }
        return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Runs the main looper until the backend holds these points for the seeded user. */
    protected static void waitForBackendPoints(int points) {
        waitUntil(points + " points on the backend", () -> {
            try {
                return backendPoints() == points;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The seeded user's points as the backend holds them. */
    protected static int backendPoints() throws Exception {
        return backendCall("appUser/appUserPrivateRest/getAppUserProfile", "{}")
                .getAsJsonObject("user_data").get("points").getAsInt();
    }
}
