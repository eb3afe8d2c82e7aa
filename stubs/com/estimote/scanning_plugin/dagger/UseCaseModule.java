package com.estimote.scanning_plugin.dagger;

import com.estimote.scanning_plugin.packet_provider.rssi_smoothers.RssiSmootherExpirationCacheFactory;
import com.estimote.scanning_plugin.packet_provider.use_cases.EstimoteRemoteLocationScanUseCase;
import com.estimote.scanning_plugin.packet_provider.use_cases.EstimoteScanner;

/**
 * Stand-in for the Estimote scanning plug-in's Dagger module, with the one provider that
 * UseCaseModule_ProvideEstimoteRemoteLocationScanUseCaseFactory calls.
 */
public class UseCaseModule {

    public EstimoteRemoteLocationScanUseCase provideEstimoteRemoteLocationScanUseCase(
            EstimoteScanner estimoteScanner, RssiSmootherExpirationCacheFactory rssiSmootherExpirationCacheFactory) {
        return new EstimoteRemoteLocationScanUseCase(estimoteScanner, rssiSmootherExpirationCacheFactory);
    }
}
