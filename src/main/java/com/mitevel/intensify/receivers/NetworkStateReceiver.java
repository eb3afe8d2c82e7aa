/*
 * Receives connectivity-change broadcasts on devices below API 21, stores the current network
 * state name on the application object and rebroadcasts a fixed action so listeners can react. The
 * state is read from the ConnectivityManager's active network, not from the intent. The intent
 * only has to carry extras for any of this work to happen.
 */
package com.mitevel.intensify.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

/**
 * This class informs us about internet connection change only for api less than 21;
 * on api 21 and greater the broadcast is ignored
 */
public class NetworkStateReceiver extends BroadcastReceiver
{
    private static final String TAG = NetworkStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // On API 21 and higher it returns before logging, storing a state or rebroadcasting,
        // although the active network lookup above has already run.
        if (Utility.hasLollipop())   // api 21 and higher is not handled here
        {
            return;
        }
        if (intent != null && intent.getExtras() != null)
        {
            if (intent.getExtras() != null)
            {//detect network connectivity status
                // Only CONNECTED counts as connected. A non-null network in any other state, for
                // example CONNECTING, goes to the else branch, which stores that state's own name.
                if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED)
                {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "NetworkManager " + activeNetwork.getTypeName() + " connected", null);
                    // Stores the enum name, such as "CONNECTED", not the network type name that is
                    // logged.
                    IntensifyApp.getInstance().setNetworkState(activeNetwork.getState().name());
                }
                else
                {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "NetworkManager disconnected", null);
                    // With no active network the stored state becomes DISCONNECTED.
                    if (activeNetwork != null)
                    {
                        IntensifyApp.getInstance().setNetworkState(activeNetwork.getState().name());
                    }
                    else
                    {
                        IntensifyApp.getInstance().setNetworkState(NetworkInfo.State.DISCONNECTED.name());
                    }
                }
            }
            // Sent after the stored state is updated, whether or not the network is connected, so
            // receivers that read the state see the new value.
            Intent i = new Intent().setAction("com.mitevel.intensify.retrievernetworkStateListenerInFrag");
            IntensifyApp.getInstance().sendBroadcast(i);
        }
        else
        {
            // With no intent or no extras, the stored state is left unchanged and no broadcast is
            // sent.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "Internet intent is null", null);
        }
    }
}
