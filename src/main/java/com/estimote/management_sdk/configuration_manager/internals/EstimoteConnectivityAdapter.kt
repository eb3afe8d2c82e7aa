/*
 * Converts an EstimoteConnectivity scan result into the core SDK's ConfigurableDevice. The public
 * method combines three private conversions (device type, device id and MAC address) with fields
 * copied unchanged from the scan result. Measured power is filled with a fixed constant.
 */
package com.estimote.management_sdk.configuration_manager.internals

import com.estimote.coresdk.recognition.packets.ConfigurableDevice
import com.estimote.coresdk.recognition.packets.DeviceType
import com.estimote.coresdk.recognition.utils.DeviceId
import com.estimote.coresdk.recognition.utils.MacAddress
import com.estimote.internal_plugins_api.scanning.EstimoteConnectivity
import com.estimote.internal_plugins_api.scanning.DeviceType as ScanningDeviceType

internal class EstimoteConnectivityAdapter {

    fun toConfigurableDevice(estimoteConnectivity: EstimoteConnectivity): ConfigurableDevice {
        return ConfigurableDevice(
                adaptDeviceType(estimoteConnectivity),
                adaptDeviceid(estimoteConnectivity),
                adaptMacAddress(estimoteConnectivity),
                estimoteConnectivity.appVersion,
                estimoteConnectivity.bootloaderVersion,
                estimoteConnectivity.shakeToConnect,
                estimoteConnectivity.isButtonPressed,
                estimoteConnectivity.nearToConnect,
                estimoteConnectivity.rssi,
                DEFAULT_MEASURED_POWER_VALUE,
                estimoteConnectivity.timestamp)
    }

    /**
     * Maps scanning types onto the smaller core set. PROXIMITY_TAG and UWB_BEACON both become
     * PROXIMITY_BEACON, and UNKNOWN becomes LOCATION_BEACON. The when is an expression, so every
     * value of the scanning enum must have a branch here before this will compile.
     */
    private fun adaptDeviceType(estimoteConnectivity: EstimoteConnectivity): DeviceType? =
            when (estimoteConnectivity.deviceType) {
                ScanningDeviceType.LOCATION_BEACON -> DeviceType.LOCATION_BEACON
                ScanningDeviceType.PROXIMITY_BEACON -> DeviceType.PROXIMITY_BEACON
                ScanningDeviceType.PROXIMITY_TAG -> DeviceType.PROXIMITY_BEACON
                ScanningDeviceType.UWB_BEACON -> DeviceType.PROXIMITY_BEACON
                ScanningDeviceType.NEARABLE -> DeviceType.NEARABLE
                ScanningDeviceType.MIRROR -> DeviceType.MIRROR
                ScanningDeviceType.LTE_BEACON -> DeviceType.LTE_BEACON
                ScanningDeviceType.UNKNOWN -> DeviceType.LOCATION_BEACON
            }

    private fun adaptDeviceid(estimoteConnectivity: EstimoteConnectivity): DeviceId? =
            DeviceId.fromString(estimoteConnectivity.deviceId)

    private fun adaptMacAddress(estimoteConnectivity: EstimoteConnectivity) =
            MacAddress.fromString(estimoteConnectivity.macAddress.address)

    /**
     * Used as the measured power of every converted device, instead of a value read from the scan
     * result.
     */
    private val DEFAULT_MEASURED_POWER_VALUE  = -60
}
