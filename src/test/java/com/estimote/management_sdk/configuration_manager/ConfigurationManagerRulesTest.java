/*
 * Checks the rules the management SDK's sync rests on, using real in-memory cloud and settings
 * objects instead of mocks. Each sync test first queues work in the cloud. It then wraps a
 * visitable device in a ToVisitableForwardingSyncableDevice that holds the commands and
 * mesh-message use cases. Finally it reads back what reached the device settings, what stayed in
 * the cloud and which callbacks fired. A last test maps scanning-plugin connectivity packets to
 * core ConfigurableDevice values through EstimoteConnectivityAdapter.
 */
package com.estimote.management_sdk.configuration_manager;

import com.estimote.coresdk.recognition.packets.ConfigurableDevice;
import com.estimote.coresdk.recognition.packets.DeviceType;
import com.estimote.coresdk.recognition.utils.DeviceId;
import com.estimote.coresdk.recognition.utils.MacAddress;
import com.estimote.internal_plugins_api.scanning.EstimoteConnectivity;
import com.estimote.management_sdk.configuration_manager.cloud.CloudDeviceId;
import com.estimote.management_sdk.configuration_manager.cloud.CloudMeshMessage;
import com.estimote.management_sdk.configuration_manager.cloud.LegacySettingsManager;
import com.estimote.management_sdk.configuration_manager.cloud.ManagementCloud;
import com.estimote.management_sdk.configuration_manager.internals.EstimoteConnectivityAdapter;
import com.estimote.management_sdk.configuration_manager.internals.SyncableDeviceVisitorUseCase;
import com.estimote.management_sdk.configuration_manager.internals.ToVisitableForwardingSyncableDevice;
import com.estimote.management_sdk.configuration_manager.internals.Version;
import com.estimote.management_sdk.configuration_manager.internals.VisitableBeacon;
import com.estimote.management_sdk.configuration_manager.internals.VisitableMirror;
import com.estimote.management_sdk.configuration_manager.use_case.SyncBeaconMeshMessageUseCase;
import com.estimote.management_sdk.configuration_manager.use_case.SyncCommandsToTheDeviceUseCase;
import com.estimote.scanning_plugin.packet_provider.EstimoteMacAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules the management SDK's sync rests on: version comparison, the firmware gate of the use
 * cases run through a syncable device, and the scan-to-device adapter.
 */
public class ConfigurationManagerRulesTest {
    /**
     * The one device id every test shares. Cloud queue lookups, the built devices and the
     * adapter's hex output must all use it, or the syncs would find no work for the device.
     */
    private static final String DEVICE_HEX = "0a1b2c3d4e5f60718293a4b5c6d7e8f9";

    /**
     * JUnit builds a new instance for each test, so the cloud, the settings and the callback log
     * start empty in every test.
     */
    private final ManagementCloud cloud = new ManagementCloud();
    private final LegacySettingsManager deviceSettings = new LegacySettingsManager();
    private final List<String> callbacks = new ArrayList<>();

    /**
     * Both main-thread scheduler hooks return the trampoline scheduler. Work the use cases hand to
     * the main thread then runs on the test thread before syncWithCloud returns, so the assertions
     * that follow see finished results.
     */
    @BeforeClass
    public static void runMainThreadWorkInPlace() {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /**
     * Restores the default handlers so other test classes do not inherit the trampoline.
     */
    @AfterClass
    public static void resetMainThread() {
        RxAndroidPlugins.reset();
    }

    @Test
    public void versionsCompareByMajorMinorAndPatch() {
        // Missing parts count as zero, so "4.13" equals "4.13.0".
        assertEquals(0, Version.Companion.compareStrings("4.13.0", "4.13"));
        assertTrue(Version.Companion.compareStrings("4.1", "4.1.3") < 0);
        assertTrue(Version.Companion.compareStrings("5.0", "4.99.9") > 0);
        // Text before and after the numbers is ignored, so "A4.2-beta" compares as 4.2.0.
        assertEquals(0, Version.Companion.compareStrings("A4.2-beta", "4.2.0"));
        // Parts compare as numbers rather than text: 10 beats 9 even though "10" sorts before "9"
        // as a string.
        assertTrue(Version.Companion.compareStrings("4.13.10", "4.13.9") > 0);
        try {
            Version.Companion.fromString("abc");
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Wrong version format: abc", expected.getMessage());
        }
    }

    /**
     * Firmware 4.13.0 passes the gate. Both commands reach the device in queue order and leave the
     * cloud queue, the mesh message is saved, settings version 7 is recorded, and a single
     * "completed" follows.
     */
    @Test
    public void supportedFirmwareSyncsCommandsThenMeshMessage() {
        queueWork();

        syncableDevice(new VisitableBeacon(device("4.13.0"))).syncWithCloud(callback());

        assertEquals(Arrays.asList("cmd-1", "cmd-2"), deviceSettings.getSavedCommands());
        assertEquals(Collections.emptyList(), cloud.pendingCommandsFor(new CloudDeviceId(DEVICE_HEX)));
        assertEquals(1, deviceSettings.getSavedMeshMessages().size());
        assertEquals(Integer.valueOf(7), cloud.getSettingsVersions().get(DEVICE_HEX));
        assertEquals(1, cloud.getMeshMessageBuffer().size());
        assertEquals(Collections.singletonList("completed"), callbacks);
    }

    /**
     * Firmware 4.12.9 falls below the gate, and "abc" cannot be read as a version. Both still end
     * in onCompleted instead of onError, and the cloud keeps both commands.
     */
    @Test
    public void olderOrUnreadableFirmwareSkipsTheSyncAndStillCompletes() {
        queueWork();

        syncableDevice(new VisitableBeacon(device("4.12.9"))).syncWithCloud(callback());
        syncableDevice(new VisitableBeacon(device("abc"))).syncDeviceCommands(callback());

        assertEquals(Collections.emptyList(), deviceSettings.getSavedCommands());
        assertEquals(Arrays.asList("cmd-1", "cmd-2"), cloud.pendingCommandsFor(new CloudDeviceId(DEVICE_HEX)));
        assertEquals(Collections.emptyList(), deviceSettings.getSavedMeshMessages());
        assertEquals(Arrays.asList("completed", "completed"), callbacks);
    }

    /**
     * No work is queued. A mirror is not a kind the use cases visit, so the sync reports
     * UnsupportedOperationException through onError.
     */
    @Test
    public void aDeviceKindTheUseCaseDoesNotHandleEndsInOnError() {
        syncableDevice(new VisitableMirror(device("4.13.0"))).syncWithCloud(callback());

        assertEquals(Collections.singletonList("error UnsupportedOperationException"), callbacks);
    }

    /**
     * Proximity tags and UWB beacons both become proximity beacons, and an unknown type becomes a
     * location beacon. The mirror case also checks that every other field is carried across.
     */
    @Test
    public void adapterMapsScanningTypesToCoreTypesWithFixedMeasuredPower() {
        EstimoteConnectivityAdapter adapter = new EstimoteConnectivityAdapter();

        assertEquals(DeviceType.PROXIMITY_BEACON, adapter.toConfigurableDevice(connectivity(
                com.estimote.internal_plugins_api.scanning.DeviceType.PROXIMITY_TAG)).type);
        assertEquals(DeviceType.PROXIMITY_BEACON, adapter.toConfigurableDevice(connectivity(
                com.estimote.internal_plugins_api.scanning.DeviceType.UWB_BEACON)).type);
        assertEquals(DeviceType.LOCATION_BEACON, adapter.toConfigurableDevice(connectivity(
                com.estimote.internal_plugins_api.scanning.DeviceType.UNKNOWN)).type);

        ConfigurableDevice mirror = adapter.toConfigurableDevice(connectivity(
                com.estimote.internal_plugins_api.scanning.DeviceType.MIRROR));
        assertEquals(DeviceType.MIRROR, mirror.type);
        assertEquals(DEVICE_HEX, mirror.deviceId.toHexString());
        // The scan side gives the MAC in upper case, yet it equals the lower-case core MacAddress.
        assertEquals(MacAddress.fromString("d4:e5:f6:a7:b8:c9"), mirror.macAddress);
        assertEquals("4.13.2", mirror.appVersion);
        // Only the second of the three connectivity flags is true, and it ends up as
        // isButtonPressed.
        assertTrue(mirror.isButtonPressed);
        assertEquals(-72, mirror.rssi);
        // Measured power is fixed at -60, since the connectivity packet carries only rssi (-72)
        // and the timestamp.
        assertEquals(-60, mirror.measuredPower);
        assertEquals(1234L, mirror.timestamp);
    }

    /**
     * Queues commands cmd-1 and cmd-2 and one mesh message with settings version 7, all for
     * DEVICE_HEX.
     */
    private void queueWork() {
        cloud.queueCommands(new CloudDeviceId(DEVICE_HEX), Arrays.asList("cmd-1", "cmd-2"));
        cloud.queueMeshMessage(new CloudDeviceId(DEVICE_HEX), new CloudMeshMessage("mesh", 7));
    }

    /**
     * Both use cases share this test's cloud and settings, so the assertions can see whatever
     * either one writes.
     */
    private SyncableDevice syncableDevice(SyncableDeviceVisitorUseCase.VisitableDevice visitableDevice) {
        return new ToVisitableForwardingSyncableDevice(visitableDevice,
                new SyncCommandsToTheDeviceUseCase(cloud, deviceSettings),
                new SyncBeaconMeshMessageUseCase(cloud, deviceSettings));
    }

    /**
     * Records each outcome in call order, either as "completed" or as "error " plus the simple
     * class name of the cause.
     */
    private SyncableDevice.SyncableDeviceCallback callback() {
        return new SyncableDevice.SyncableDeviceCallback() {
            @Override
            public void onCompleted() {
                callbacks.add("completed");
            }

            @Override
            public void onError(Throwable cause) {
                callbacks.add("error " + cause.getClass().getSimpleName());
            }
        };
    }

    /**
     * Only appVersion varies between devices, and that is the value the firmware gate reads.
     */
    private static ConfigurableDevice device(String appVersion) {
        return new ConfigurableDevice(DeviceType.LOCATION_BEACON, DeviceId.fromString(DEVICE_HEX),
                MacAddress.fromString("d4:e5:f6:a7:b8:c9"), appVersion, "4.1.0", false, false, false, -70, -60, 0L);
    }

    private static EstimoteConnectivity connectivity(com.estimote.internal_plugins_api.scanning.DeviceType type) {
        return new EstimoteConnectivity(type, DEVICE_HEX, new EstimoteMacAddress("D4:E5:F6:A7:B8:C9"),
                "4.13.2", "4.1.0", false, true, false, -72, 1234L);
    }
}
