package com.estimote.scanning_plugin.packet_provider.scanner;

import android.os.ParcelUuid;

import java.util.Map;

/**
 * Stand-in for the Estimote scanning plug-in's scan result: the advertising device, its scan
 * record (service data by service UUID), the signal strength and when it was heard.
 */
public class EstimoteScanResult {
    private final Device device;
    private final ScanRecord scanRecord;
    private final int rssi;
    private final long timestampNanosSinceBoot;

    public EstimoteScanResult(Device device, ScanRecord scanRecord, int rssi, long timestampNanosSinceBoot) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.timestampNanosSinceBoot = timestampNanosSinceBoot;
    }

    public Device getDevice() {
        return device;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    public long getTimestampNanosSinceBoot() {
        return timestampNanosSinceBoot;
    }

    public static class Device {
        private final String address;

        public Device(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class ScanRecord {
        private final Map<ParcelUuid, byte[]> serviceData;

        public ScanRecord(Map<ParcelUuid, byte[]> serviceData) {
            this.serviceData = serviceData;
        }

        /**
         * Returns null when the record has no data for this service.
         */
        public byte[] getServiceData(ParcelUuid serviceUuid) {
            return serviceData.get(serviceUuid);
        }
    }
}
