package com.mitevel.intensify.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.mitevel.intensify.HostJobsTest;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.fragments.account.AccountFragment;
import com.mitevel.intensify.fragments.gift.GiftFragment;
import com.mitevel.intensify.fragments.repertoire.preview.RepertoirePreviewFragment;
import com.mitevel.intensify.managers.StorageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Job 33: a data message the host hands to FirebaseMsgService, in the background (a notification
 * that opens Splash, then Main with the message) and in the foreground (the broadcast to
 * MainActivity), and the routes of the message types.
 */
public class PushJobsTest extends HostJobsTest {

    /** The host's part: a data message whose "data" holds the payload JSON. */
    private static void deliver(String payload) {
        Bundle bundle = new Bundle();
        bundle.putString("data", payload);
        Robolectric.setupService(FirebaseMsgService.class).onMessageReceived(new RemoteMessage(bundle));
    }

    /**
     * The host's part of the token: Play services has issued one, which the instance-id library
     * keeps in its store for the app to ask for.
     */
    private static void hostIssuesToken(String token) throws Exception {
        FirebaseInstanceId.getInstance();
        Field field = FirebaseInstanceId.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(null);
        Method save = store.getClass().getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        String version = String.valueOf(app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode);
        save.invoke(store, "", app().getString(R.string.gcm_defaultSenderId), "*", token, version);
    }

    /** The last broadcast that handed a push to the running app. */
    private static Intent lastPushBroadcast() {
        return shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> "broadcastNotReceived".equals(i.getAction())).reduce((first, last) -> last).get();
    }

    @Test
    public void backgroundPushOpensSplashThenMainWithTheMessage() throws Exception {
        loginToMain();
        int points = backendPoints();
        mainController.pause().stop();
        setInBackground(true);

        deliver("{\"message_type\":\"repertoire\",\"id\":1,\"message\":\"New title tonight\",\"message_id\":7}");
        deliver("{\"message_type\":\"contest\",\"id\":2,\"message\":\"A new contest\",\"message_id\":8}");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        Notification posted = shadowOf(nm).getAllNotifications().stream()
                .filter(n -> shadowOf(n).getContentText().toString().equals("New title tonight")).findFirst().get();

        // The user taps the older one: Splash starts with its payload and hands it on to Main.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        setInBackground(false);
        hostIssuesToken("host-token-33");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, tap).setup();
        MainActivity main = startMain(waitForStartedActivity(MainActivity.class));

        notificationDialog("New title tonight").findViewById(R.id.btnOk).performClick();
        assertEquals(app().getPackageName(), lastPushBroadcast().getPackage());
        waitUntil("the preview of repertoire 1", () -> fragment(main) instanceof RepertoirePreviewFragment);
        waitForBackendPoints(points + 2); // the "notification" action published
        assertTrue(splash.get().isFinishing());
        waitUntil("the token stored", () -> StorageManager.getInstance().getFcmToken().equals("host-token-33"));
    }

    @Test
    public void pushTypesRouteInTheForeground() throws Exception {
        MainActivity main = loginToMain();
        setInBackground(false);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        // Points and money: the profile is refreshed silently, with no dialog.
        settle();
        backendCall("appUser/appUserPrivateRest/performUserAction", "{\"add_id\":\"99\",\"action\":\"share\"}");
        settle();
        assertEquals(500, StorageManager.getInstance().getUserData().getPoints(), 0);
        Dialog before = ShadowDialog.getLatestDialog();
        deliver("{\"message_type\":\"points\",\"message\":\"You got points\"}");
        assertEquals(app().getPackageName(), lastPushBroadcast().getPackage());
        waitUntil("the refreshed points", () -> StorageManager.getInstance().getUserData().getPoints() == 510);
        assertSame(before, ShadowDialog.getLatestDialog());

        // Contest: the gifts; url: the link; profile: the account. No notification in the foreground.
        deliver("{\"message_type\":\"contest\",\"id\":2,\"message\":\"A new contest\",\"message_id\":8}");
        notificationDialog("A new contest").findViewById(R.id.btnOk).performClick();
        waitUntil("the gifts", () -> fragment(main) instanceof GiftFragment);

        deliver("{\"message_type\":\"url\",\"message\":\"Read this\",\"next_url\":\"http://localhost:8089/news\"}");
        notificationDialog("Read this").findViewById(R.id.btnOk).performClick();
        waitUntil("the link opened", () -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction())
                    && "http://localhost:8089/news".equals(next.getDataString());
        });

        deliver("{\"message_type\":\"profile\",\"message\":\"Check your account\"}");
        notificationDialog("Check your account").findViewById(R.id.btnOk).performClick();
        waitUntil("the account", () -> fragment(main) instanceof AccountFragment);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
