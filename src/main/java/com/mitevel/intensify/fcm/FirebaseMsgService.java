package com.mitevel.intensify.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.model.notification.PushNotification;
import com.mitevel.intensify.utils.Utility;

import java.util.Random;

/**
 * Service for receiving data (Push Notifications) over cloud server
 */
public class FirebaseMsgService extends FirebaseMessagingService {
    private static final String LOG_TAG = "FirebaseMsgService";

    public static String CHANNEL_ID = "intensify_notification_channel";


    /**
     * Called when the registration token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        // The token is only logged and is not stored or sent anywhere.
        Log.d(LOG_TAG, "Refreshed token: " + token);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getData().get("data") != null) {
            Log.d(LOG_TAG, "Notification Data Payload: " + remoteMessage.getData().toString());
            Gson gson = new Gson();
            PushNotification notificationPush = null;
            try {
                String jsonNotif = remoteMessage.getData().get("data").toString();
                notificationPush = gson.fromJson(jsonNotif, PushNotification.class);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Firebase onMessageReceived Exception: " + e.getMessage());
            }
            if (notificationPush != null) {
                // In background show a status bar notification, otherwise notify the running app
                if (IntensifyApp.getInstance().isAppIsInBackground()) {
                    sendNotificationStatusBar(notificationPush);
                } else {
                    // While the app is in the foreground, the payload goes out as a broadcast to
                    // this app's own package instead. A receiver must register for exactly
                    // "broadcastNotReceived" and read it under the BODY extra key.
                    Intent intent = new Intent().setAction("broadcastNotReceived").setPackage(getPackageName());
                    intent.putExtra(AppData.INTENT_EXTRA.BODY.value(), notificationPush);
                    IntensifyApp.getInstance().sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Posts a status-bar notification that opens SplashActivity with the payload under the
     * PUSH_NOTIF_DATA key. From Oreo on, a notification must belong to a channel, so the channel
     * is created before notify.
     */
    private void sendNotificationStatusBar(PushNotification notificationPush) {

        Intent intent = new Intent(this, SplashActivity.class);

        // SINGLE_TOP reuses SplashActivity if it is already on top, and the new intent reaches
        // onNewIntent instead of creating a second instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppData.INTENT_EXTRA.PUSH_NOTIF_DATA.value(), notificationPush );

        // The notification id is also the request code, so each notification keeps its own
        // PendingIntent and tapping it delivers its own payload.
        int notificationId = generateRandom();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = null;
        NotificationManager notificationManager = null;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Utility.hasOreo()) {
            Notification.Builder notificationBuilderOreo =
                    new Notification.Builder(this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(IntensifyApp.getInstance().getApplicationContext().getString(R.string.app_name))
                            .setContentText(notificationPush.getMessage())
                            .setContentIntent(pendingIntent)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setChannelId(CHANNEL_ID)
                            .setVisibility(Notification.VISIBILITY_PRIVATE)
                            .setAutoCancel(true);


            if (notificationManager != null) {
                // On Android the name, importance, lights and badge settings take effect only when
                // the channel is first created. Later runs with the same CHANNEL_ID do not change
                // an existing channel.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, IntensifyApp.getInstance().getApplicationContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableLights(true);
                mChannel.setShowBadge(true);
                mChannel.setLightColor(Color.GREEN);

                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                notificationManager.createNotificationChannel(mChannel);

                // Issue the notification.
                notificationManager.notify(notificationId, notificationBuilderOreo.build());
            }

        } else {
            // Before Oreo, the platform ignores the channel id, and DEFAULT_SOUND applies per
            // notification.
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(IntensifyApp.getInstance().getApplicationContext().getString(R.string.app_name))
                    .setContentText(notificationPush.getMessage())
                    .setContentIntent(pendingIntent)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setChannelId(CHANNEL_ID)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setAutoCancel(true);

            if (notificationManager != null) {
                // Issue the notification.
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
    }

    /**
     * Returns an id from 1000 to 9998: nextInt(8999) yields 0..8998, plus 1000. Notifications with
     * different ids stay side by side, and a repeated id replaces the earlier one.
     */
    private static int generateRandom() {
        Random random = new Random();
        return random.nextInt(9999 - 1000) + 1000;
    }
}
