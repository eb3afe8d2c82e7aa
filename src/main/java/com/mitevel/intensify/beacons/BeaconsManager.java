/*
 * Watches for configured iBeacons and turns a sighting into a prompt for the user.
 * startEstimoteBeaconsServices connects the scanning service and registers one region per
 * configured UUID. On each ranging result it checks a persisted map from keys to last-fire times,
 * and when a notification is due it records the time and calls getBeaconNextAction. That method
 * asks the server which content the notification points to, then posts a status-bar notification
 * when the app is in the background or shows a dialog when it is in the foreground. The singleton
 * instance, the usedBeacons map and the beaconManager field are shared across these calls.
 */
package com.mitevel.intensify.beacons;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.PublishUserActionManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.BeaconNotification;
import com.mitevel.intensify.model.appParameters.IBeacon;
import com.mitevel.intensify.model.beacons.BeaconRequest;
import com.mitevel.intensify.model.beacons.BeaconResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class BeaconsManager {
    /**
     * Replaced on each start call, and stays null until start runs with notifications turned on.
     * stopEstimoteBeaconsServices acts on whichever instance was created last.
     */
    private BeaconManager beaconManager;
    public  static  final  String TAG = BeaconsManager.class.getSimpleName();
    /**
     * Maps a key of the form UUID:major:minor:notificationId to the time, in milliseconds, that
     * the notification last fired. It is static, so every caller shares it, and it is replaced by
     * the stored copy whenever one exists at start.
     */
    private static HashMap<String ,Long> usedBeacons = new HashMap<>();

    private static BeaconsManager instance;
    public static String CHANNEL_ID = "intensify_notification_channel";


    /**
     * Creates the instance lazily on the first call and returns that same object on later calls.
     */
    public static BeaconsManager getInstance(){
        if (null == instance)
            instance = new BeaconsManager();
        return instance;
    }
    /**
     * The beacons_enabled string resource must read "true" in any letter case, and the stored user
     * setting must also be on. Any exception while reading either one is logged and counts as off.
     */
    public boolean areBeaconsNotificationsTurnedOn(){
        try {
            if(IntensifyApp.getInstance().getApplicationContext().getString(R.string.beacons_enabled).equalsIgnoreCase("true") &&
                    StorageManager.getInstance().getBeaconSettings()){
                return true;
            }
        } catch (Exception ex){ LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE,TAG,"areBeaconsNotificationsTurnedOn error ",ex);}
        return false;
    }
    public void startEstimoteBeaconsServices(Activity activity){
        try {
            if(areBeaconsNotificationsTurnedOn()){

                // The configured beacons are read once here, and the ready callback registers its
                // regions from this list.
                List<IBeacon> beacons = LocalCacheData.getInstance().getAppParamsCollection().getIBeacons();
                // The in-memory map is kept when nothing has been stored, so keys recorded earlier
                // in this process are not lost.
                if (StorageManager.getInstance().getUsedBeacons() != null){
                    usedBeacons = StorageManager.getInstance().getUsedBeacons();
                }
                beaconManager = new BeaconManager(IntensifyApp.getInstance().getApplicationContext());
                beaconManager.setBackgroundScanPeriod(5000, 10000);

                // Regions can only be registered once the service is bound, so monitoring and
                // ranging start inside this callback rather than straight after connect.
                beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
                    @Override
                    public void onServiceReady() {

                        if(beacons != null) {

                            for (int i = 0; i < beacons.size(); i++) {

                                // The UUID string also serves as the region identifier. Null major
                                // and minor values make the region match every beacon with that
                                // UUID.
                                BeaconRegion region = new BeaconRegion(beacons.get(i).getUUID(),
                                        UUID.fromString(beacons.get(i).getUUID()), null, null);

                                Log.e(TAG, "Start monitoring UUID " + region.getProximityUUID());

                                beaconManager.startMonitoring(region);
                                beaconManager.startRanging(region);
                            }
                        }
                    }
                });


                // Entering a region is only logged and leaving one does nothing; notifications are
                // driven by the ranging listener below.
                beaconManager.setMonitoringListener(new BeaconManager.BeaconMonitoringListener() {

                    @Override
                    public void onEnteredRegion(BeaconRegion beaconRegion, List<Beacon> list) {
                        Log.e(TAG, "onEnteredRegion UUID " + beaconRegion.getProximityUUID());
                    }

                    @Override
                    public void onExitedRegion(BeaconRegion beaconRegion) {

                    }
                });

                beaconManager.setRangingListener(new BeaconManager.BeaconRangingListener() {

                    // This parameter shadows the outer beacons list. Here it holds the beacons
                    // just ranged in this region, not the configured ones.
                    public void onBeaconsDiscovered(BeaconRegion region,final List<Beacon> beacons) {
                        if(!beacons.isEmpty())
                        {
                            for(Beacon beacon : beacons)
                            {

                                // Upper-casing keeps the key the same whatever case the UUID comes
                                // back in. For example, major 10 and minor 3 give "<UUID>:10:3".
                                String beacon_key = beacon.getProximityUUID().toString().toUpperCase() + ":" + beacon.getMajor() + ":" + beacon.getMinor();
                                IBeacon ibeacon = LocalCacheData.getInstance().getIBeaconByBeacon(beacon);

                                // Only the first notification of a configured beacon is
                                // considered. Beacons with no match in the cache, or with no
                                // notifications, are skipped.
                                if(ibeacon != null && ibeacon.getBeaconNotifications() != null && !ibeacon.getBeaconNotifications().isEmpty() && ibeacon.getBeaconNotifications().get(0) != null)
                                {

                                    // Appending the notification id means a beacon whose
                                    // notification changes gets a fresh key and can fire again.
                                    String key = beacon_key + ":" + ibeacon.getBeaconNotifications().get(0).getId();

                                    String freq = ibeacon.getBeaconNotifications().get(0).getFrequency();
                                    // A missing frequency is treated as ONCE.
                                    freq = freq == null ? AppData.BEACON_FREQUENCY.ONCE.value() : freq;

                                    // Zero means the key has never fired, which the check below
                                    // treats as due.
                                    long lastUsed = 0;
                                    if(usedBeacons.get(key) != null){
                                        lastUsed = usedBeacons.get(key);
                                    }
                                    // With lastUsed = L, a DAILY key fires again only once timeNow
                                    // is greater than L + ONE_DAY. Any other frequency fires only
                                    // while no time is recorded for the key. Because the map is
                                    // saved, that also holds after a restart whenever the stored
                                    // copy is loaded.
                                    long timeNow = System.currentTimeMillis();
                                    // fire once, or again after a day for daily notifications
                                    if(lastUsed == 0 || (freq.equalsIgnoreCase(AppData.BEACON_FREQUENCY.DAILY.value()) && timeNow - AppData.ONE_DAY > lastUsed)) {
                                        ibeacon.setLastUsed(timeNow);

                                        // The time is stored and saved before the server call, so
                                        // this key counts as used even when the request that
                                        // follows fails.
                                        usedBeacons.put(key, timeNow);
                                        StorageManager.getInstance().saveUsedBeacons(usedBeacons);
                                        getBeaconNextAction(ibeacon, activity);
                                    }
                                }
                            }

                            // Element 0 is used only for the log line below and does not affect
                            // which notifications fire.
                            Beacon nearestBeacon =  beacons.get(0);
                            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE,TAG,"onBeaconsDiscovered " + nearestBeacon.getProximityUUID() + ", list size > " + beacons.size(),null);
                        }
                        else {
                            Log.e(TAG, "onBeaconsDiscovered list empty. ");
                        }
                    }
                });
            }
        } catch (Exception e){ LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE,TAG,"startEstimoteBeaconsServices error ",e);}
    }
    /**
     * Does nothing if start never created a manager. The reference is kept after disconnecting.
     */
    public void stopEstimoteBeaconsServices(){

        try {
            if(beaconManager != null) {
                beaconManager.disconnect();
                Log.d(TAG, "Beacon services stopped.");
            }
        } catch (Exception e){ LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE,TAG,"stopEstimoteBeaconsServices error ",e);}
    }

    /**
     * Builds a notification that opens SplashActivity with the push object as an extra.
     * Integer.valueOf throws on a non-numeric notification id; the exception is caught and logged,
     * and nothing is shown.
     */
    private void sendNotificationStatusBar(final Activity activity, BeaconNotificationPush bnp){
        if(bnp != null) {
            try{



                Intent intent;
                intent = new Intent(activity, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(AppData.INTENT_EXTRA.PUSH_NOTIF_BEACON.value(), bnp);


                // Using the notification id as the request code keeps pending intents for
                // different notifications apart. FLAG_CANCEL_CURRENT replaces an earlier intent
                // with the same code, so the newest extra is the one delivered.
                PendingIntent pendingIntent = PendingIntent.getActivity(activity,  Integer.valueOf(bnp.getiBeacon().getBeaconNotifications().get(0).getId()),
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);


                // A random id lets several beacon notifications sit in the status bar at once
                // instead of one replacing another.
                int id = generateRandom();
                NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);


                // When Utility.hasOreo() is true, the platform builder with a channel is used. The
                // channel is created on every call, and creating one whose id already exists keeps
                // the user's settings for it.
                if(Utility.hasOreo()) {
                    Notification.Builder builder = new Notification.Builder(activity, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(IntensifyApp.getInstance().getApplicationContext().getString(R.string.app_name))
                            .setContentText(bnp.getEntryMessage())

                            .setContentIntent(pendingIntent)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setChannelId(CHANNEL_ID)
                            .setVisibility(Notification.VISIBILITY_PRIVATE)
                            .setAutoCancel(true);
                    // If no NotificationManager is available, the notification is skipped in both
                    // branches.
                    if(manager != null) {
                        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, IntensifyApp.getInstance().getApplicationContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

                        mChannel.enableLights(true);

                        mChannel.setShowBadge(true);
                        mChannel.setLightColor(Color.GREEN);
                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        manager.createNotificationChannel(mChannel);



                        manager.notify(id, builder.build());
                    }
                }
                else {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(activity)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(IntensifyApp.getInstance().getApplicationContext().getString(R.string.app_name))
                            .setContentText(bnp.getEntryMessage())
                            .setContentIntent(pendingIntent)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setChannelId(CHANNEL_ID)
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .setAutoCancel(true);
                    if(manager != null) {
                        manager.notify(id, builder.build());
                    }
                }
            } catch (Exception e){ LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE,TAG,"sendNotificationStatusBar error ",e);}

        }
    }

    /**
     * nextInt(8999) returns 0 to 8998, so the result runs from 1000 to 9998.
     */
    private int generateRandom(){
        Random random = new Random();
        return random.nextInt(9999 - 1000) + 1000;
    }

    /**
     * Copies the first notification into a push object of its own, then asks the server which
     * content it points to.
     */
    private void getBeaconNextAction(IBeacon ibeacon, final Activity activity){
        if(ibeacon != null) {
            try {
                // Declared final so the response callback can fill in the content ids on this same
                // object before passing it on.
                final BeaconNotificationPush beaconNotificationPush = new BeaconNotificationPush();
                beaconNotificationPush.setId(ibeacon.getBeaconNotifications().get(0).getId());
                beaconNotificationPush.setEntryMessage(ibeacon.getBeaconNotifications().get(0).getEntryMessage());
                beaconNotificationPush.setExitMessage(ibeacon.getBeaconNotifications().get(0).getExitMessage());
                beaconNotificationPush.setFrequency(ibeacon.getBeaconNotifications().get(0).getFrequency());
                // lastUsed is copied from the notification, not from the time just stored in
                // usedBeacons or set on the IBeacon.
                beaconNotificationPush.setLastUsed(ibeacon.getBeaconNotifications().get(0).getLastUsed());
                beaconNotificationPush.setiBeacon(ibeacon);

                BeaconRequest request = new BeaconRequest();
                // The notification id is sent as the message queue id that the server answers for.
                request.setMsg_queue_id(beaconNotificationPush.getId());
                ApiController.getInstance().getNextBeaconActions(RequestGenerator.createRequest(request), new OnResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {

                        // Any id the server leaves at 0 keeps the push object's default, and
                        // showBeaconDialogMessage shows nothing when all three ids are 0.
                        BeaconResponse beaconResponse = (BeaconResponse) response;
                        beaconNotificationPush.setRepertoire_id(beaconResponse.getRepertoire_id());
                        beaconNotificationPush.setContest_id(beaconResponse.getContest_id());
                        beaconNotificationPush.setItem_spec_offer_id(beaconResponse.getItem_spec_offer_id());
                        // In the background the result goes to the status bar; in the foreground
                        // the dialog is shown in the given activity.
                        if(IntensifyApp.getInstance().isAppIsInBackground()){
                            sendNotificationStatusBar(activity,beaconNotificationPush);
                        } else {
                            showBeaconDialogMessage(beaconNotificationPush,activity);
                        }
                    }

                    // A failed request shows nothing.
                    @Override
                    public void onFailure() {

                    }
                });
            } catch (Exception e){ LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE,TAG,"getBeaconNextAction error ",e);}

        }
    }

    /**
     * The on/off check runs again here because this public method can be called at any time with
     * any push object. Nothing is shown unless at least one content id is non-zero.
     */
    public void showBeaconDialogMessage(final BeaconNotificationPush bn, final Activity activity){
        try {
            if(areBeaconsNotificationsTurnedOn() && bn != null && (bn.getRepertoire_id()!= 0 || bn.getContest_id() != 0 || bn.getItem_spec_offer_id() != 0)) {
                DialogManager.getInstance(activity).showNotificationDialog(bn.getEntryMessage(), new DialogManager.baseButtonsCallback() {
                    @Override
                    public void positiveClick() {
                        // The user action is published before any navigation, whichever target
                        // follows.
                        PublishUserActionManager.getInstance().publishUserAction("ibeacon", bn.getId(), "", activity);
                        // Repertoire takes priority over contest. With repertoire 0 and contest 5,
                        // the gift fragment opens for 5; with both non-zero, only the repertoire
                        // preview opens. An offer id on its own passes the check above but leads
                        // only to the published action.
                        if(bn.getRepertoire_id() != 0){
                            FragmentSetter.getInstance(activity).setRepertoirePreviewFragment(bn.getRepertoire_id());
                        } else if(bn.getContest_id() != 0){
                            FragmentSetter.getInstance(activity).setGiftFragment(bn.getContest_id());
                        }

                    }

                    @Override
                    public void negativeClick() {

                    }

                });
            }
        } catch (Exception e){ LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE,TAG,"showBeaconDialogMessage error ",e);}

    }
}
