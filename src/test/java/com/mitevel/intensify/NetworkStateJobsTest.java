package com.mitevel.intensify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.recyclerview.widget.RecyclerView;

import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.fragments.gift.GiftFragment;
import com.mitevel.intensify.receivers.NetworkStateReceiver;
import com.mitevel.intensify.service.NetworkJobSchedulerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 36: the network lost and back, as the host reports it to the job the app schedules
 * (NetworkJobSchedulerService's callback), reaching Splash, Login, the home tabs, the gifts and the
 * no-internet dialog; a request made offline.
 */
public class NetworkStateJobsTest extends HostJobsTest {

    private Network network;

    /** The host runs the job the app scheduled at start; its network callback is returned. */
    private ConnectivityManager.NetworkCallback runNetworkJob() {
        JobInfo job = ((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(IntensifyApp.BACKGROUND_JOB_SERVICE);
        assertEquals(NetworkJobSchedulerService.class.getName(), job.getService().getClassName());
        Robolectric.setupService(NetworkJobSchedulerService.class).onStartJob(null);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getAllNetworks()[0];
        return shadowOf(cm).getNetworkCallbacks().iterator().next();
    }

    private static Dialog noInternetDialog() {
        waitUntil("the no-internet dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btnWifi) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void lossAndReturnReachTheHomeTabsTheGiftsAndTheDialog() throws Exception {
        MainActivity main = loginToMain();
        waitUntil("the home list", () -> main.findViewById(R.id.events_list) != null
                && ((RecyclerView) main.findViewById(R.id.events_list)).getAdapter() != null);
        settle();
        ConnectivityManager.NetworkCallback callback = runNetworkJob();
        RecyclerView events = main.findViewById(R.id.events_list);
        RecyclerView.Adapter<?> shown = events.getAdapter();

        setOnline(false);
        callback.onLost(network);
        Dialog dialog = noInternetDialog();
        setOnline(true);
        callback.onAvailable(network);
        waitUntil("the dialog hidden", () -> !dialog.isShowing());
        waitUntil("the home tab reloaded", () -> events.getAdapter() != shown);

        // Offline, the gifts' request goes through the interceptor's broadcast: the dialog shows.
        setOnline(false);
        main.findViewById(R.id.gifts_menu_item_btn).performClick();
        waitUntil("the gifts", () -> fragment(main) instanceof GiftFragment);
        Dialog again = noInternetDialog();
        settle();
        RecyclerView gifts = main.findViewById(R.id.gifts_list);
        assertNull(gifts.getAdapter());
        callback.onLost(network);
        setOnline(true);
        callback.onAvailable(network);
        waitUntil("the gifts reloaded", () -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() > 0);
        waitUntil("the dialog hidden", () -> !again.isShowing());
    }

    @Test
    public void anotherNetworkKeepsTheAppOnlineAndAJobStartedAgainWatchesOnce() {
        ConnectivityManager.NetworkCallback callback = runNetworkJob();
        Network other = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworks()[1];
        callback.onLost(network);
        callback.onAvailable(network);
        callback.onAvailable(other);
        assertEquals(app().getString(R.string.connected), IntensifyApp.getInstance().getNetworkState());

        // One network goes while the other stays (Wi-Fi to mobile data): the app is still online.
        int sent = shadowOf(app()).getBroadcastIntents().size();
        callback.onLost(network);
        assertEquals(app().getString(R.string.connected), IntensifyApp.getInstance().getNetworkState());
        assertEquals(sent, shadowOf(app()).getBroadcastIntents().size());

        // The job started again replaces its callback instead of adding a second one.
        runNetworkJob();
        assertEquals(1, shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks().size());
    }

    @Test
    public void splashAndLoginFetchAgainWhenTheNetworkReturns() throws Exception {
        ConnectivityManager.NetworkCallback callback = runNetworkJob();

        // Started offline, Splash hands over to Login, which fetches the parameters once back online.
        setOnline(false);
        callback.onLost(network);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent offline = waitForStartedActivity(LoginActivity.class);
        assertEquals("no_internet", offline.getStringExtra("no_internet"));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, offline).setup();
        noInternetDialog();
        settle();
        assertNull(LocalCacheData.getInstance().getAppParamsCollection());
        setOnline(true);
        callback.onAvailable(network);
        waitUntil("the parameters", () -> LocalCacheData.getInstance().getAppParamsCollection() != null);
        login.pause().stop().destroy();

        // Splash whose fetch failed offline fetches again when the network returns, then opens Login.
        Robolectric.buildActivity(SplashActivity.class).setup();
        setOnline(false);
        callback.onLost(network);
        waitUntil("the connection error", () -> app().getString(R.string.connection_error).equals(latestToast()));
        setOnline(true);
        callback.onAvailable(network);
        waitForStartedActivity(LoginActivity.class);

        // Below API 21 only: on this host the receiver leaves the broadcast to the job.
        int sent = shadowOf(app()).getBroadcastIntents().size();
        new NetworkStateReceiver().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("noConnectivity", false));
        assertEquals(sent, shadowOf(app()).getBroadcastIntents().size());
    }
}
