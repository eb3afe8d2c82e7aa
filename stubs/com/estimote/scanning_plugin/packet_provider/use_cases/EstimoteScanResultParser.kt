package com.estimote.scanning_plugin.packet_provider.use_cases

import com.estimote.scanning_plugin.packet_provider.scanner.EstimoteScanResult

/**
 * Stand-in for the Estimote scanning plug-in's parser contract: one scan result in, one packet out.
 */
interface EstimoteScanResultParser<out T> {
    fun parse(result: EstimoteScanResult): T
}
