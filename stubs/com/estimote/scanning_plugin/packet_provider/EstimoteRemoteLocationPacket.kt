package com.estimote.scanning_plugin.packet_provider

import com.estimote.internal_plugins_api.scanning.EstimoteRemoteLocation

/**
 * Stand-ins for the Estimote scanning plug-in's parsed packet types: a device's Bluetooth address,
 * and a remote location packet with the device id, the packets it heard and how it was heard.
 */
data class EstimoteMacAddress(val address: String)

data class EstimoteRemoteLocationPacket(
        val deviceId: Short,
        val heardPackets: MutableList<EstimoteRemoteLocation.HeardPacket>,
        val macAddress: EstimoteMacAddress,
        val rssi: Int,
        val timestamp: Long) : EstimoteRemoteLocation
