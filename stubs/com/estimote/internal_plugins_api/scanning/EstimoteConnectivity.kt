package com.estimote.internal_plugins_api.scanning

import com.estimote.scanning_plugin.packet_provider.EstimoteMacAddress

/**
 * Stand-in for the Estimote scanning plug-in API's connectivity packet: what a device advertises
 * about itself to be connected to.
 */
class EstimoteConnectivity(
        val deviceType: DeviceType,
        val deviceId: String,
        val macAddress: EstimoteMacAddress,
        val appVersion: String,
        val bootloaderVersion: String,
        val shakeToConnect: Boolean,
        val isButtonPressed: Boolean,
        val nearToConnect: Boolean,
        val rssi: Int,
        val timestamp: Long)
