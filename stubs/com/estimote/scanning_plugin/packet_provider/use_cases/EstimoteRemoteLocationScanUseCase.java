package com.estimote.scanning_plugin.packet_provider.use_cases;

import com.estimote.scanning_plugin.packet_provider.rssi_smoothers.RssiSmootherExpirationCacheFactory;

/**
 * Stand-in for the Estimote scanning plug-in's remote location scan: a scanner and the smoothing
 * caches for what it hears. The stand-in scanner hears nothing.
 */
public class EstimoteRemoteLocationScanUseCase {
    private final EstimoteScanner estimoteScanner;
    private final RssiSmootherExpirationCacheFactory rssiSmootherExpirationCacheFactory;

    public EstimoteRemoteLocationScanUseCase(EstimoteScanner estimoteScanner,
                                             RssiSmootherExpirationCacheFactory rssiSmootherExpirationCacheFactory) {
        this.estimoteScanner = estimoteScanner;
        this.rssiSmootherExpirationCacheFactory = rssiSmootherExpirationCacheFactory;
    }
}
