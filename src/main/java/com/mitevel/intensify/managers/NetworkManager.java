/*
 * Reports connectivity through the application's ConnectivityManager. isNetworkAvailable scans all
 * networks for the internet capability, isWiFiConnected asks for the Wi-Fi network info, and
 * getNetworkState combines the two, checking Wi-Fi first, into a three-value enum. Any exception
 * gives false.
 */
package com.mitevel.intensify.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.utils.LogUtil;

public class NetworkManager {

    /**
     * Returns true if at least one network declares NET_CAPABILITY_INTERNET; the loop keeps
     * running after a match, but the result stays true.
     */
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) IntensifyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] allNetworks;
            boolean result = false;
            allNetworks = cm.getAllNetworks();
            if (allNetworks.length > 0) {
                for (Network network : allNetworks) {
                    // A network that went away meanwhile has no capabilities and is skipped.
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                    if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        result = true;
                    }
                }
            }

            return result;
        }catch (Exception e){
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, NetworkManager.class.getSimpleName(),"isNetworkAvailable ",e);
            return false;
        }
    }

    public static boolean isWiFiConnected() {
        try {
            ConnectivityManager connManager = (ConnectivityManager) IntensifyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            // If no Wi-Fi info is returned, the null dereference on the next line falls into the
            // catch and gives false.
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return  mWifi.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Wi-Fi is checked first, so a device with both Wi-Fi and mobile data reports ONLINE_WIFI. Any
     * other network with internet access, not only a cellular one, maps to ONLINE_3G.
     */
    public static NETWORK_STATE getNetworkState() {
        if (isWiFiConnected()) {
            return NETWORK_STATE.ONLINE_WIFI; //WIFI connected mode
        } else if (isNetworkAvailable()) {
            return NETWORK_STATE.ONLINE_3G; // Cellular network mode
        } else {
            return NETWORK_STATE.OFFLINE; //OFFLINE mode
        }

    }

    /**
     * Each state carries a lowercase string returned by value().
     */
    public enum NETWORK_STATE {
        ONLINE_3G("online_3g"),
        ONLINE_WIFI("online_wifi"),
        OFFLINE("offline");

        private final String mValue;

        NETWORK_STATE(String value) {
            this.mValue = value;
        }

        public String value() {
            return mValue;
        }
    }
}
