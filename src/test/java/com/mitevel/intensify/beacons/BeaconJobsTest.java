/*
 * Reports beacon sightings to the app through the Estimote BeaconManager.reportBeacons call, using
 * Beacon objects built from one UUID, major 100 and a chosen minor, and checks what MainActivity
 * does with each: a dialog in the foreground or a notification in the background. mainController
 * together with setInBackground moves the app between the two. A map in StorageManager keeps when
 * each beacon last fired, which decides whether it fires again. settle lets pending work finish
 * before the tests check that nothing new appeared.
 */
package com.mitevel.intensify.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;
import com.google.gson.JsonArray;
import com.mitevel.intensify.HostJobsTest;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.fragments.gift.GiftFragment;
import com.mitevel.intensify.fragments.repertoire.preview.RepertoirePreviewFragment;
import com.mitevel.intensify.managers.StorageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Job 35: the seeded iBeacons (stubs/backend/seed.json) heard through the Estimote stand-in while
 * MainActivity runs: the redirection fetched, then a dialog in the foreground or a notification in
 * the background; and the once/daily rule.
 */
public class BeaconJobsTest extends HostJobsTest {

    /**
     * One UUID for every beacon; with major 100, the minor picks the beacon: 1 and 2 are seeded, 9
     * is not.
     */
    private static final String UUID_TEXT = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";
    /** Notification 1: daily, to repertoire 1. Notification 2: once, to contest 1. */
    private static final String DAILY = "Welcome! The Quiet Harbor plays tonight.";
    /**
     * Texts are compared with what the dialog and the notification show.
     */
    private static final String ONCE = "Join the contest at the lobby!";

    /** The host hears one beacon (a ranging round). */
    private static void hear(int minor) {
        // A one-element list is one ranging round that hears a single beacon.
        BeaconManager.reportBeacons(Collections.singletonList(new Beacon(UUID.fromString(UUID_TEXT), 100, minor)));
    }

    @Test
    public void beaconShowsDialogInForegroundAndNotifiesInBackground() throws Exception {
        MainActivity main = loginToMain();
        settle();
        int points = backendPoints();

        hear(1);
        notificationDialog(DAILY).findViewById(R.id.btnOk).performClick();
        waitUntil("the preview of repertoire 1", () -> fragment(main) instanceof RepertoirePreviewFragment);
        waitForBackendPoints(points + 5); // the "ibeacon" action published

        // Pausing and stopping the screen plus setInBackground put the app in the background,
        // where a notification is posted instead of a dialog.
        mainController.pause().stop();
        setInBackground(true);
        hear(2);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: the earlier beacon was handled in the foreground.
        waitUntil("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(ONCE, shadowOf(posted).getContentText().toString());

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // Tapping the notification opens the splash screen, which then starts the main screen.
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        setInBackground(false);
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        startMain(waitForStartedActivity(MainActivity.class));
        notificationDialog(ONCE).findViewById(R.id.btnOk).performClick();
        waitUntil("the gifts", () -> fragment(main) instanceof GiftFragment);
    }

    @Test
    public void twoBeaconsHeardTogetherEachNotifyTheirOwnMessage() throws Exception {
        loginToMain();
        settle();
        mainController.pause().stop();
        setInBackground(true);
        // Both beacons in one report must each post their own notification.
        BeaconManager.reportBeacons(Arrays.asList(new Beacon(UUID.fromString(UUID_TEXT), 100, 1),
                new Beacon(UUID.fromString(UUID_TEXT), 100, 2)));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("two notifications", () -> shadowOf(nm).getAllNotifications().size() == 2);
        List<String> texts = shadowOf(nm).getAllNotifications().stream()
                .map(n -> shadowOf(n).getContentText().toString()).sorted().collect(Collectors.toList());
        // Sorted text puts "Join..." before "Welcome!", hence ONCE then DAILY.
        assertEquals(Arrays.asList(ONCE, DAILY), texts);
    }

    @Test
    public void beaconWithoutNotificationsIsPassedOver() throws Exception {
        // The first seeded beacon gets an empty notification list; hearing it shows nothing, and
        // beacon 2 still shows ONCE afterwards.
        restartBackend(seed -> seed.getAsJsonArray("iBeacons").get(0).getAsJsonObject().add("beaconNotifications", new JsonArray()));
        loginToMain();
        settle();
        hear(1);
        hear(2);
        notificationDialog(ONCE);
    }

    @Test
    public void onceFiresOneTimeAndDailyAgainAfterADay() throws Exception {
        loginToMain();
        settle();
        hear(1);
        notificationDialog(DAILY).findViewById(R.id.btnClose).performClick();
        hear(2);
        notificationDialog(ONCE).findViewById(R.id.btnClose).performClick();
        // Kept to prove below that no new dialog appears.
        Dialog last = ShadowDialog.getLatestDialog();

        // Heard again the same day, or a beacon that is not in the parameters: nothing.
        hear(1);
        hear(2);
        // Minor 9 is not in the parameters, so it is ignored.
        hear(9);
        settle();
        assertSame(last, ShadowDialog.getLatestDialog());

        // A day later (the times kept in Stash moved back 25 hours), after a restart of the screen.
        HashMap<String, Long> used = StorageManager.getInstance().getUsedBeacons();
        // One key per beacon that fired, of the form uuid:major:minor plus one more number.
        assertEquals(new HashSet<>(Arrays.asList(UUID_TEXT + ":100:1:1", UUID_TEXT + ":100:2:2")), used.keySet());
        // 25 hours is 90,000,000 ms, more than a day, so the daily rule lets beacon 1 fire again.
        long dayAgo = System.currentTimeMillis() - 25 * 60 * 60 * 1000L;
        used.replaceAll((key, time) -> dayAgo);
        // The changed map is saved back so the restarted screen reads the older times.
        StorageManager.getInstance().saveUsedBeacons(used);
        mainController.pause().stop().destroy();
        startMain(new Intent(app(), MainActivity.class));

        hear(2);
        settle();
        // The once beacon stays silent even a day later.
        assertSame(last, ShadowDialog.getLatestDialog());
        hear(1);
        // The daily beacon fires again.
        notificationDialog(DAILY);
    }
}
