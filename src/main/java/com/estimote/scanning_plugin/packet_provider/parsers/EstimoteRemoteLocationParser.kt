/*
 * Builds a remote-location packet from one BLE scan result. It reads the service data stored under
 * a fixed service UUID, takes a device id from bytes 1 and 2, and walks the rest as fixed-size
 * heard-packet entries. It then adds the sender's MAC address, RSSI and timestamp. Each helper
 * sets the buffer position it needs before reading, because every read moves it.
 */
package com.estimote.scanning_plugin.packet_provider.parsers

import android.os.ParcelUuid

import com.estimote.android_ketchup.kotlin_goodness.toHexString
import com.estimote.internal_plugins_api.scanning.EstimoteRemoteLocation
import com.estimote.scanning_plugin.packet_provider.EstimoteMacAddress
import com.estimote.scanning_plugin.packet_provider.EstimoteRemoteLocationPacket
import com.estimote.scanning_plugin.packet_provider.scanner.EstimoteScanResult
import com.estimote.scanning_plugin.packet_provider.use_cases.EstimoteScanResultParser

import java.nio.ByteBuffer
import java.util.UUID

class EstimoteRemoteLocationParser : EstimoteScanResultParser<EstimoteRemoteLocationPacket> {

    private val ESTIMOTE_SERVICE_UUID = ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"))

    override fun parse(result: EstimoteScanResult): EstimoteRemoteLocationPacket {
        val payload = ByteBuffer.wrap(result.scanRecord.getServiceData(ESTIMOTE_SERVICE_UUID))

        return EstimoteRemoteLocationPacket(
                deviceId(payload),
                heardPackets(payload),
                EstimoteMacAddress(result.device.address),
                result.rssi,
                result.timestampNanosSinceBoot
        )
    }

    /**
     * Byte 0 is skipped. getShort reads bytes 1 and 2 big-endian, the ByteBuffer default, so 0x01
     * 0x02 gives 258.
     */
    private fun deviceId(payload: ByteBuffer): Short {
        payload.position(1)

        return payload.getShort()
    }

    // From offset 3 on, each 5-byte entry is a 4-byte short identifier followed by one RSSI byte.
    private fun heardPackets(payload: ByteBuffer): MutableList<EstimoteRemoteLocation.HeardPacket> {
        val heardPackets = mutableListOf<EstimoteRemoteLocation.HeardPacket>()

        var i = 3

        // Only whole entries are read. For a 15-byte payload, entries start at 3 and 8; then i =
        // 13 fails because 18 > 15, and the last two bytes are ignored.
        while (i + 5 <= payload.array().size) {
            heardPackets.add(getHeardPacket(payload, i))

            i += 5
        }

        return heardPackets
    }

    private data class ParsedHeardPacket(
            override val shortIdentifier: String,
            override val rssi: Int) : EstimoteRemoteLocation.HeardPacket

    private fun getHeardPacket(payload: ByteBuffer,
                               position: Int): EstimoteRemoteLocation.HeardPacket {

        val heardIdBytes = ByteArray(4)

        payload.position(position)
        // Relative bulk read that copies the four id bytes starting at the position just set.
        payload.get(heardIdBytes, 0, heardIdBytes.size)

        return ParsedHeardPacket(
                heardIdBytes.toHexString(),
                -payload.get(position + 4)
        )
    }

    private fun heardIdentifier(payload: ByteBuffer): String {
        val heardIdBytes = ByteArray(16)

        payload.position(1)
        payload.get(heardIdBytes, 0, heardIdBytes.size)

        return heardIdBytes.toHexString()
    }

    private fun heardRssi(payload: ByteBuffer): Int {
        return -payload.get(17)
    }
}
