package com.estimote.coresdk.service;

import android.content.Context;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Estimote SDK's BeaconManager, a Bluetooth device service. It scans nothing:
 * connect() is ready at once, and the beacons handed to {@link #reportBeacons(List)} (by a test,
 * or whatever else hears beacons) go to the ranging and monitoring listeners of every connected
 * manager, region by region.
 */
public class BeaconManager {
    private static final List<BeaconManager> connectedManagers = new CopyOnWriteArrayList<>();

    private final List<BeaconRegion> monitoredRegions = new ArrayList<>();
    private final List<BeaconRegion> rangedRegions = new ArrayList<>();
    private final Set<BeaconRegion> enteredRegions = new HashSet<>();
    private BeaconMonitoringListener monitoringListener;
    private BeaconRangingListener rangingListener;

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface BeaconMonitoringListener {
        void onEnteredRegion(BeaconRegion region, List<Beacon> beacons);

        void onExitedRegion(BeaconRegion region);
    }

    public interface BeaconRangingListener {
        void onBeaconsDiscovered(BeaconRegion region, List<Beacon> beacons);
    }

    public BeaconManager(Context context) {
    }

    /**
     * There is no scan cycle to tune here.
     */
    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    public void connect(ServiceReadyCallback callback) {
        if (!connectedManagers.contains(this)) {
            connectedManagers.add(this);
        }
        callback.onServiceReady();
    }

    /**
     * Stops all monitoring and ranging; reported beacons no longer reach this manager.
     */
    public void disconnect() {
        connectedManagers.remove(this);
        monitoredRegions.clear();
        rangedRegions.clear();
        enteredRegions.clear();
    }

    public void setMonitoringListener(BeaconMonitoringListener listener) {
        this.monitoringListener = listener;
    }

    public void setRangingListener(BeaconRangingListener listener) {
        this.rangingListener = listener;
    }

    public void startMonitoring(BeaconRegion region) {
        monitoredRegions.add(region);
    }

    public void startRanging(BeaconRegion region) {
        rangedRegions.add(region);
    }

    /**
     * Hands one round of heard beacons to every connected manager. Each ranged region gets the
     * beacons it contains (possibly none). A monitored region is entered when it first contains a
     * heard beacon and exited when a later round has none of its beacons.
     */
    public static void reportBeacons(List<Beacon> heardBeacons) {
        for (BeaconManager manager : connectedManagers) {
            manager.deliver(heardBeacons);
        }
    }

    private void deliver(List<Beacon> heardBeacons) {
        for (BeaconRegion region : new ArrayList<>(monitoredRegions)) {
            List<Beacon> inRegion = beaconsIn(region, heardBeacons);
            if (!inRegion.isEmpty() && enteredRegions.add(region)) {
                if (monitoringListener != null) {
                    monitoringListener.onEnteredRegion(region, inRegion);
                }
            } else if (inRegion.isEmpty() && enteredRegions.remove(region)) {
                if (monitoringListener != null) {
                    monitoringListener.onExitedRegion(region);
                }
            }
        }
        for (BeaconRegion region : new ArrayList<>(rangedRegions)) {
            if (rangingListener != null) {
                rangingListener.onBeaconsDiscovered(region, beaconsIn(region, heardBeacons));
            }
        }
    }

    private static List<Beacon> beaconsIn(BeaconRegion region, List<Beacon> heardBeacons) {
        List<Beacon> inRegion = new ArrayList<>();
        for (Beacon beacon : heardBeacons) {
            if (region.contains(beacon)) {
                inRegion.add(beacon);
            }
        }
        return inRegion;
    }
}
