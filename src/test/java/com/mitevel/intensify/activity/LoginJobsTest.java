/*
 * Checks the ways onto and past the login screen, judging each result by what lands in the
 * StorageManager singleton: its shared-preference keys (read through stored), the logged-in flag
 * and the user data, plus the toast or dialog shown. Each test starts from startAtLogin or
 * logInToMain; the first two then call startApp so the app starts again from what the earlier
 * login stored. The offline test switches the network with setOnline and runs the main looper
 * forward to show that nothing starts while offline.
 */
package com.mitevel.intensify.activity;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.managers.StorageManager;

import org.junit.Test;

import java.time.Duration;

/** Jobs 1, 2 and 4 to 7: the logged-in start, the offline start and the ways to log in. */
public class LoginJobsTest extends EntryJobs {

    /**
     * Reads one stored value by its AppData key, so the tests can check what a login wrote.
     */
    private static String stored(AppData.SP_KEY key) {
        return StorageManager.getInstance().getSpKey(key);
    }

    @Test
    public void loggedInStartLogsInSilentlyToMain() throws Exception {
        // Logs in first so credentials are stored for the silent login on the next start.
        logInToMain(EMAIL, PASSWORD);
        startApp();
        waitForStartedActivity(MainActivity.class);
        assertTrue(StorageManager.getInstance().isLoggedIn());

        // The stored password no longer holds: the silent login fails, the user is logged out.
        StorageManager.getInstance().setSpKey("old-secret", AppData.SP_KEY.PASSWORD);
        // The restart sends the overwritten password; the server's refusal sends the app back to
        // login.
        startApp();
        waitForStartedActivity(LoginActivity.class);
        assertFalse(StorageManager.getInstance().isLoggedIn());
        // The server's error text reaches the user as a toast.
        assertEquals("Invalid password.", latestToast());
    }

    @Test
    public void offlineStartShowsTheBarcodeAndTryLoginGoesOnOnline() throws Exception {
        logInToMain(EMAIL, PASSWORD);
        String barcode = StorageManager.getInstance().getUserData().getBarcode();
        // Goes offline only after a login, so a barcode is already stored to show.
        setOnline(false);
        LoginActivity login = startAtLogin();
        // The no-internet dialog is the one that holds the Wi-Fi button.
        Dialog noInternet = waitForDialog(R.id.btnWifi);
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginBarcodeHolder).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.loginButtonsLinear).getVisibility());
        assertEquals(barcode, text(login, R.id.loginBarcodeText));
        assertNotNull(((ImageView) login.findViewById(R.id.loginBarcode)).getDrawable());
        Bitmap code = ((BitmapDrawable) ((ImageView) login.findViewById(R.id.loginBarcode)).getDrawable()).getBitmap();
        // Width and height are joined into one string, so a failure shows both; the code is
        // expected at 150 by 150.
        assertEquals("150x150", code.getWidth() + "x" + code.getHeight());
        noInternet.findViewById(R.id.closeImg).performClick();

        login.findViewById(R.id.btnTryLogin).performClick();
        // Runs two seconds of main-looper time; with the network off no activity may start in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app()).getNextStartedActivity());
        setOnline(true);
        login.findViewById(R.id.btnTryLogin).performClick();
        waitForStartedActivity(MainActivity.class);
    }

    @Test
    public void logInWithEmailAndPasswordStoresTheUser() throws Exception {
        LoginActivity login = startAtLogin();
        // Spaces are typed around the e-mail; the asserts below expect it stored without them.
        type(login, R.id.edEmail, " " + EMAIL + " ");
        type(login, R.id.edPassword, PASSWORD);
        ((EditText) login.findViewById(R.id.edPassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForStartedActivity(MainActivity.class);
        StorageManager storage = StorageManager.getInstance();
        assertEquals(EMAIL, storage.getUserData().getEmail());
        assertEquals("INTENSIFY_LOGIN", stored(AppData.SP_KEY.LOGIN_TYPE));
        assertEquals(EMAIL, stored(AppData.SP_KEY.USERNAME));
        // The numeric user id is stored as its decimal string.
        assertEquals(String.valueOf(storage.getUserData().getApp_user_id()), stored(AppData.SP_KEY.USER_ID));
        assertEquals(storage.getUserData().getBarcode(), stored(AppData.SP_KEY.BARCODE));
    }

    @Test
    public void logInWithFacebook() throws Exception {
        LoginActivity login = startAtLogin();
        login.findViewById(R.id.btnFbLogin).performClick();
        waitForStartedActivity(MainActivity.class);
        // These ids, names and e-mails come from the sign-in data the host side returns, not from
        // anything typed.
        assertEquals("1000000000000001", stored(AppData.SP_KEY.FACEBOOK_ID));
        assertEquals("FACEBOOK_LOGIN", stored(AppData.SP_KEY.LOGIN_TYPE));
        assertEquals("local.user@example.com", StorageManager.getInstance().getUserData().getEmail());
        assertTrue(StorageManager.getInstance().isLoggedIn());
    }

    @Test
    public void logInWithGoogle() throws Exception {
        LoginActivity login = startAtLogin();
        login.findViewById(R.id.btnGpLogin).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The sign-in intent is handed back as its own result data with RESULT_OK, so the activity
        // handles it as a finished Google sign-in.
        shadowOf(login).receiveResult(signIn, RESULT_OK, signIn);
        waitForStartedActivity(MainActivity.class);
        assertEquals("100000000000000000001", stored(AppData.SP_KEY.GOOGLE_ID));
        assertEquals("GP_LOGIN", stored(AppData.SP_KEY.LOGIN_TYPE));
        assertEquals("Local User", StorageManager.getInstance().getUserData().getFullName());
        assertTrue(StorageManager.getInstance().isLoggedIn());
    }

    @Test
    public void forgotPasswordSendsTheTypedEmail() throws Exception {
        LoginActivity login = startAtLogin();
        type(login, R.id.edEmail, EMAIL);
        login.findViewById(R.id.tvForgotPassword).performClick();
        // Waited for, since the reply comes after a server call.
        waitUntil("the reset reply", () -> ("We have sent password reset instructions to " + EMAIL + ".").equals(latestToast()));
    }

    @Test
    public void loginScreenRejectsEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity login = startAtLogin();
        type(login, R.id.edEmail, EMAIL);
        type(login, R.id.edPassword, "   ");
        login.findViewById(R.id.btnIntensifyLogin).performClick();
        // A password of only spaces counts as empty; the toast is checked at once, with no wait.
        assertEquals(login.getString(R.string.login_empty), latestToast());

        type(login, R.id.edPassword, "wrong-secret");
        login.findViewById(R.id.btnIntensifyLogin).performClick();
        // A wrong password is shown in a dialog with an OK button, not as a toast.
        assertEquals("Invalid password.", text(waitForDialog(R.id.btnOk).getWindow().getDecorView(), R.id.tvMessage));
        assertFalse(StorageManager.getInstance().isLoggedIn());

        type(login, R.id.edEmail, " ");
        login.findViewById(R.id.tvForgotPassword).performClick();
        // A blank e-mail stops the reset request with the invalid-e-mail toast.
        assertEquals(login.getString(R.string.login_error_invalid_email), latestToast());
    }
}
