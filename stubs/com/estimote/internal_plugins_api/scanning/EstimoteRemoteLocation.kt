package com.estimote.internal_plugins_api.scanning

/**
 * Stand-in for the Estimote scanning plug-in API's remote location packet: a device reports the
 * packets of other devices that it heard, each by short identifier and signal strength.
 */
interface EstimoteRemoteLocation {

    interface HeardPacket {
        val shortIdentifier: String
        val rssi: Int
    }
}
