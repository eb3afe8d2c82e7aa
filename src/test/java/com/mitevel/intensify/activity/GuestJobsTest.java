/*
 * Drives the guest path and the location chooser through real screens under Robolectric: the skip
 * button, the login-prompt dialogs, the main screen's tabs and the location dialog's list. Dialogs
 * are found by a view id they hold, so each step picks the dialog it expects. State that outlives
 * a screen, such as the "don't show again" choice and the selected location, is read back through
 * the StorageManager and LocalCacheData singletons. choose walks the location list one adapter
 * position at a time and taps the first row whose name matches.
 */
package com.mitevel.intensify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 8 and 9: skip the login as a guest, and choose the location from the toolbar. */
public class GuestJobsTest extends EntryJobs {

    /** Scrolls the location dialog to the row that shows this name, and taps it. */
    private static void choose(Dialog dialog, String name) {
        // Precondition: the dialog holds the location list and its adapter is already set, or the
        // loop's getAdapter call fails.
        RecyclerView list = dialog.findViewById(R.id.locations_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            list.scrollToPosition(position);
            waitUntil("location row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
            TextView row = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.locationNameTxt);
            // The match is exact and case-sensitive; with two rows of the same name, the lower
            // position is tapped.
            if (row.getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        // Reached when no row matches, including when the adapter is empty, so the test fails
        // naming the location.
        throw new AssertionError("no location " + name);
    }

    @Test
    public void skipAsGuestWithDontShowAgain() throws Exception {
        // Starts on the login screen with no logged-in user; the guest path begins at the skip
        // button.
        LoginActivity login = startAtLogin();
        login.findViewById(R.id.btnSkip).performClick();
        // The skip question is the dialog with a checkbox; the message is checked with contains,
        // so extra text around it passes.
        Dialog question = waitForDialog(R.id.checkbox);
        assertTrue(text(question.getWindow().getDecorView(), R.id.tvMessage).contains("Log in to collect points"));
        question.findViewById(R.id.checkbox).performClick();
        question.findViewById(R.id.btnYes).performClick();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, waitForStartedActivity(MainActivity.class)).setup();
        MainActivity main = controller.get();

        // As a guest, each of the three tabs raises a login prompt; cancelling each one leaves the
        // next tab's prompt as the latest dialog.
        for (int tab : new int[]{R.id.profile_menu_item_btn, R.id.gifts_menu_item_btn, R.id.settings_menu_item_btn}) {
            main.findViewById(tab).performClick();
            waitForDialog(R.id.btnLogin).findViewById(R.id.btnCancel).performClick();
        }
        // The main screen closes while the dialog is open.
        main.findViewById(R.id.profile_menu_item_btn).performClick();
        Dialog open = waitForDialog(R.id.btnLogin);
        controller.pause().stop().destroy();

        // "Don't show again" holds: the next skip goes straight to the main screen, which asks again.
        startAtLogin().findViewById(R.id.btnSkip).performClick();
        MainActivity next = launch(waitForStartedActivity(MainActivity.class));
        next.findViewById(R.id.profile_menu_item_btn).performClick();
        // assertNotSame proves the prompt comes from the new main screen, not the one left open on
        // the destroyed screen.
        assertNotSame(open, waitForDialog(R.id.btnLogin));
    }

    @Test
    public void chooseTheLocationFromTheToolbar() throws Exception {
        MainActivity main = logInToMain(EMAIL, PASSWORD);
        // No location yet: the home screen asks for one, and the dialog can't be closed.
        Dialog dialog = waitForDialog(R.id.locations_list);
        // The close button is INVISIBLE, not GONE, while no location is chosen.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.closeImg).getVisibility());
        choose(dialog, "Riverside Cinema");
        // The home screen shows the days with shows at the chosen place: five at Riverside Cinema.
        RecyclerView dates = main.findViewById(R.id.events_dates_list);
        // The null check comes first because the list may have no adapter until the dates load.
        waitUntil("Riverside Cinema's dates", () -> dates.getAdapter() != null && dates.getAdapter().getItemCount() == 5);
        // Location ids are strings: Riverside Cinema is "1", Garden Stage "2".
        assertEquals("1", StorageManager.getInstance().getSelectedLocation().getLocation_id());

        AppParamsCollection before = LocalCacheData.getInstance().getAppParamsCollection();
        main.findViewById(R.id.title_layout).performClick();
        dialog = waitForDialog(R.id.locations_list);
        // Now that a location exists, the close button shows.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.closeImg).getVisibility());
        choose(dialog, "Garden Stage");
        assertEquals("2", StorageManager.getInstance().getSelectedLocation().getLocation_id());
        assertEquals("Garden Stage", text(main, R.id.title));
        waitUntil("the parameters reloaded", () -> LocalCacheData.getInstance().getAppParamsCollection() != before);
        // The same list is reused; its count goes from 5 to 2 once Garden Stage's dates load.
        waitUntil("Garden Stage's two dates", () -> dates.getAdapter().getItemCount() == 2);
    }
}
