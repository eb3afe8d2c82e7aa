/*
 * Feeds hand-built scan results to EstimoteRemoteLocationParser and checks the packet it builds.
 * The parser reads the service-data bytes stored under one service UUID in the scan record. The
 * device MAC, rssi and timestamp are copied straight from the scan result.
 */
package com.estimote.scanning_plugin.packet_provider.parsers;

import android.os.ParcelUuid;

import com.estimote.internal_plugins_api.scanning.EstimoteRemoteLocation;
import com.estimote.scanning_plugin.packet_provider.EstimoteMacAddress;
import com.estimote.scanning_plugin.packet_provider.EstimoteRemoteLocationPacket;
import com.estimote.scanning_plugin.packet_provider.scanner.EstimoteScanResult;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * How EstimoteRemoteLocationParser reads the Estimote service data of a scan result.
 */
public class EstimoteRemoteLocationParserTest {
    /**
     * The key under which the scan record must hold the bytes the parser reads.
     */
    private static final ParcelUuid ESTIMOTE_SERVICE =
            new ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"));

    @Test
    public void readsDeviceIdAndFiveByteHeardEntriesDroppingATrailingPart() {
        // The assertions expect the two bytes after the first to form the device id 0x1234. Two
        // five-byte heard entries follow, each made of a four-byte short identifier and one rssi
        // byte. The last two bytes are too short for an entry and are dropped.
        byte[] serviceData = {
                0x22, 0x12, 0x34,
                0x0a, 0x0b, 0x0c, 0x0d, 0x41,
                (byte) 0xde, (byte) 0xad, (byte) 0xbe, (byte) 0xef, 0x50,
                0x01, 0x02};
        Map<ParcelUuid, byte[]> record = new HashMap<>();
        record.put(ESTIMOTE_SERVICE, serviceData);

        // The scan result's rssi (-58) and timestamp (99) must come through unchanged, apart from
        // the service data.
        EstimoteRemoteLocationPacket packet = new EstimoteRemoteLocationParser().parse(new EstimoteScanResult(
                new EstimoteScanResult.Device("D4:E5:F6:A7:B8:C9"), new EstimoteScanResult.ScanRecord(record), -58, 99L));

        assertEquals(0x1234, packet.getDeviceId());
        assertEquals(2, packet.getHeardPackets().size());
        assertHeard("0a0b0c0d", -65, packet.getHeardPackets().get(0));
        assertHeard("deadbeef", -80, packet.getHeardPackets().get(1));
        assertEquals(new EstimoteMacAddress("D4:E5:F6:A7:B8:C9"), packet.getMacAddress());
        assertEquals(-58, packet.getRssi());
        assertEquals(99L, packet.getTimestamp());
    }

    /**
     * When the record has no entry under the service key, parsing ends in a NullPointerException
     * rather than an empty packet.
     */
    @Test
    public void aScanWithoutEstimoteServiceDataIsRejected() {
        EstimoteScanResult result = new EstimoteScanResult(new EstimoteScanResult.Device("D4:E5:F6:A7:B8:C9"),
                new EstimoteScanResult.ScanRecord(Collections.emptyMap()), -58, 99L);
        try {
            new EstimoteRemoteLocationParser().parse(result);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    /**
     * Compares the short identifier as lower-case hex along with its rssi.
     */
    private static void assertHeard(String shortIdentifier, int rssi, EstimoteRemoteLocation.HeardPacket heard) {
        assertEquals(shortIdentifier, heard.getShortIdentifier());
        assertEquals(rssi, heard.getRssi());
    }
}
