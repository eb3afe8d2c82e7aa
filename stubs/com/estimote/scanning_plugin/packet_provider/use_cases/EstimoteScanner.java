package com.estimote.scanning_plugin.packet_provider.use_cases;

/**
 * Stand-in for the Estimote scanning plug-in's Bluetooth scanner, a device. It scans nothing.
 */
public class EstimoteScanner {
}
