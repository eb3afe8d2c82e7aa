package com.mitevel.intensify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.fragments.home.HomeFragmentContainer;

import org.junit.Test;

/**
 * The start (README): the manifest's launcher activity under Robolectric, followed to the login
 * screen and, after a login with the seeded user, to the home screen; a screenshot of each screen
 * goes to target/screenshots/. Run alone: mvn -B test -Dtest=StartTest
 */
public class StartTest extends AppTest {

    @Test
    public void startsAtLoginAndLogsInToHome() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = launch(launcher);
        screenshot(splash, "1-splash");

        LoginActivity login = launch(waitForStartedActivity(LoginActivity.class));
        screenshot(login, "2-login");
        ((EditText) login.findViewById(R.id.edEmail)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.edPassword)).setText(PASSWORD);
        login.findViewById(R.id.btnIntensifyLogin).performClick();

        MainActivity main = launch(waitForStartedActivity(MainActivity.class));
        waitUntil("the home screen", () -> main.getFragmentManager()
                .findFragmentById(R.id.main_fragment_container) instanceof HomeFragmentContainer);
        screenshot(main, "3-home");
        assertTrue(com.mitevel.intensify.managers.StorageManager.getInstance().isLoggedIn());
        assertEquals(EMAIL, com.mitevel.intensify.managers.StorageManager.getInstance().getUserData().getEmail());
    }
}
