package com.mitevel.intensify.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.karumi.dexter.DexterActivity;
import com.mitevel.intensify.AppTest;
import com.mitevel.intensify.R;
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

/**
 * Base of the account and gifts job tests: the seeded user logged in through the real splash and
 * login screens, MainActivity opened as the login screen starts it, and the backend's own
 * endpoints to read what the jobs changed (points, money, cards, settings).
 */
public abstract class AccountAreaTest extends AppTest {

    protected MainActivity main;

    /**
     * Splash, then login with the seeded user, then the home screen of MainActivity, where the
     * first venue (Riverside Cinema) is chosen in the location dialog that home opens.
     */
    protected MainActivity logIn() throws Exception {
        main = logInToMain(EMAIL, PASSWORD);
        waitUntil("the home screen", () -> current() instanceof HomeFragmentContainer);
        waitUntil("the location dialog", () -> latestDialog() != null && latestDialog().findViewById(R.id.locations_list) != null);
        row(latestDialog().findViewById(R.id.locations_list), R.id.locations_list, 0).findViewById(R.id.locationNameTxt).performClick();
        waitUntil("the chosen venue", () -> "Riverside Cinema".equals(text(main.findViewById(R.id.title_layout), R.id.title)));
        return main;
    }

    protected Fragment current() {
        return main.getFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** Taps a view and waits until the main container shows a fragment of the given type. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T open(View button, Class<T> type) {
        button.performClick();
        waitUntil(type.getSimpleName(), () -> type.isInstance(current()) && current().getView() != null);
        return (T) current();
    }

    /** The number the toolbar shows in a menu item (points_menu/points_txt, money_menu/money_txt). */
    protected double toolbarNumber(int itemId, int textId) {
        return Double.parseDouble(text(main.getToolbar().getMenu().findItem(itemId).getActionView(), textId));
    }

    /** The row at the position of a list, once the list has laid it out. */
    protected static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        waitUntil("row " + position, () -> list.getAdapter() != null && list.getLayoutManager() != null
                && list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Waits for the next started intent with this action and returns it. */
    protected static Intent waitForIntent(String action) {
        Intent[] started = new Intent[1];
        waitUntil(action, () -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && action.equals(next.getAction())) started[0] = next;
            return started[0] != null;
        });
        return started[0];
    }

    /** Grants the permission, then runs the permission screen that Dexter starts, to its end. */
    protected static void grantThroughDexter(String permission) {
        shadowOf(app()).grantPermissions(permission);
        ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class,
                waitForStartedActivity(DexterActivity.class)).setup();
        waitUntil("the permission check", () -> dexter.get().isFinishing());
        dexter.destroy();
    }

    /** The resumed activity of the type, as the lifecycle monitor knows it, or null. */
    protected static <T extends Activity> T resumed(Class<T> type) {
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (type.isInstance(a)) return type.cast(a);
        }
        return null;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The seeded user as the backend holds it (getAppUserProfile with the user's login data). */
    protected static JsonObject profile(String password) {
        return call("appUser/appUserPrivateRest/getAppUserProfile", "{\"app_user_id\":\"1\"}", password).getAsJsonObject("user_data");
    }

    protected static int points() {
        return profile(PASSWORD).get("points").getAsInt();
    }

    /** One of the backend's endpoints, called as the app calls it, with the seeded user's login. */
    protected static JsonObject call(String path, String data, String password) {
        String login = "{\"app_user_id\":\"1\",\"intensify\":{\"app_user_id\":\"1\",\"username\":\"" + EMAIL
                + "\",\"password\":\"" + password + "\"}}";
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/" + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("lang=en&version=2.4.2&data=" + URLEncoder.encode(data, "UTF-8")
                        + "&login_data=" + URLEncoder.encode(login, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
