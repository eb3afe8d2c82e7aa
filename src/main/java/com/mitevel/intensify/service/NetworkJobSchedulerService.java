/*
 * When the job starts, it registers one callback for networks that have internet capability,
 * replacing any callback kept from an earlier start. The callback keeps a set of the networks
 * available right now and writes a connected or disconnected string into the app's shared network
 * state. After each such change it sends a broadcast with a fixed action so that listeners can
 * re-read that state. The job itself finishes at once, and the registered callback keeps running
 * after it.
 */
package com.mitevel.intensify.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

public class NetworkJobSchedulerService extends JobService {

    private final static String TAG = NetworkJobSchedulerService.class.getSimpleName();
    /**
     * Fetched again from the application context on every start, and then used both to unregister
     * the old callback and to register the new one.
     */
    private ConnectivityManager cm;
    // The one callback registered, kept across starts so that a later start replaces it.
    private static ConnectivityManager.NetworkCallback networkCallback;

    /**
     * The callback is registered with the application's ConnectivityManager, so it keeps getting
     * events after the job is done; returning false tells the scheduler the job is finished.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        cm = (ConnectivityManager) IntensifyApp.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unregistering first keeps a single callback registered; without it, each job run would
        // add another one and every network change would be handled and broadcast once per
        // registration.
        if (networkCallback != null) {
            cm.unregisterNetworkCallback(networkCallback);
        }

        networkCallback = new ConnectivityManager.NetworkCallback() {
            // The internet networks available now; the state is lost only when none is left.
            private final Set<Network> networks = new HashSet<>();

            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                // Added before the state check, so that a later onLost for another network still
                // counts this one as present.
                networks.add(network);
                LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "onAvailable network", null);

                // A null state means nothing has been recorded yet, so listeners are told to
                // refresh but the state is left unset; a second network appearing while the state
                // is already "connected" sends nothing.
                String status = IntensifyApp.getInstance().getNetworkState();
                if (status != null) {
                    // Compared with the localized string resource, so the stored state has to be
                    // written from the same resources for this match to work.
                    if (status.equalsIgnoreCase(IntensifyApp.getInstance().getApplicationContext().getString(R.string.disconnected))) {
                        IntensifyApp.getInstance().setNetworkState(IntensifyApp.getInstance().getApplicationContext().getString(R.string.connected));
                        // The same action string is used by all three broadcasts, so receivers
                        // have to register for exactly this action.
                        Intent intent = new Intent().setAction("com.mitevel.intensify.retrievernetworkStateListenerInFrag");
                        IntensifyApp.getInstance().sendBroadcast(intent);
                    }
                } else {
                    Intent intent = new Intent().setAction("com.mitevel.intensify.retrievernetworkStateListenerInFrag");
                    IntensifyApp.getInstance().sendBroadcast(intent);
                }
            }

            // This and the two overrides below only call super and change no state.
            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
            }

            // State is set to "disconnected" and broadcast when the last internet network is lost,
            // with no check of the previous value.
            @Override
            public void onLost(@NonNull Network network) {
                networks.remove(network);
                // Example: with Wi-Fi and cellular both in the set, losing Wi-Fi leaves cellular
                // in it, so the method returns and the state stays as it was.
                if (!networks.isEmpty()) {
                    return;
                }
                IntensifyApp.getInstance().setNetworkState(IntensifyApp.getInstance().getApplicationContext().getString(R.string.disconnected));
                LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "onLost network", null);
                Intent intent = new Intent().setAction("com.mitevel.intensify.retrievernetworkStateListenerInFrag");
                IntensifyApp.getInstance().sendBroadcast(intent);
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
            }

            @Override
            public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
            }
        };
        // Only networks with the internet capability are requested, so other networks never reach
        // these callbacks or the set.
        cm.registerNetworkCallback(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to reschedule the job when it is stopped; the
        // callback stays registered either way.
        return false;
    }


}
