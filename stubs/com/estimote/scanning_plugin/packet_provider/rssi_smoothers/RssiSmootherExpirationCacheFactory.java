package com.estimote.scanning_plugin.packet_provider.rssi_smoothers;

/**
 * Stand-in for the Estimote scanning plug-in's factory of signal-strength smoothing caches. Nothing
 * is scanned here, so there is nothing to smooth.
 */
public class RssiSmootherExpirationCacheFactory {
}
