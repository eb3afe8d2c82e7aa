/*
 * Supplies EstimoteRemoteLocationScanUseCase instances to Dagger by delegating to UseCaseModule.
 * The constructor captures the module and two providers. Each get() call pulls a scanner and an
 * RSSI smoother cache factory from those providers and hands both to the module's provide method.
 */
package com.estimote.scanning_plugin.dagger;

import com.estimote.scanning_plugin.packet_provider.rssi_smoothers.RssiSmootherExpirationCacheFactory;
import com.estimote.scanning_plugin.packet_provider.use_cases.EstimoteRemoteLocationScanUseCase;
import com.estimote.scanning_plugin.packet_provider.use_cases.EstimoteScanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideEstimoteRemoteLocationScanUseCaseFactory implements Factory<EstimoteRemoteLocationScanUseCase> {
  private final UseCaseModule module;

  private final Provider<EstimoteScanner> estimoteScannerProvider;

  private final Provider<RssiSmootherExpirationCacheFactory>
      rssiSmootherExpirationCacheFactoryProvider;

  public UseCaseModule_ProvideEstimoteRemoteLocationScanUseCaseFactory(
      UseCaseModule module,
      Provider<EstimoteScanner> estimoteScannerProvider,
      Provider<RssiSmootherExpirationCacheFactory> rssiSmootherExpirationCacheFactoryProvider) {
    // Each dependency is checked when the factory is created and fails with AssertionError, so a
    // missing one shows up at construction rather than at the first get().
    if (module == null) {
      throw new AssertionError();
    }
    this.module = module;
    if (estimoteScannerProvider == null) {
      throw new AssertionError();
    }
    this.estimoteScannerProvider = estimoteScannerProvider;
    if (rssiSmootherExpirationCacheFactoryProvider == null) {
      throw new AssertionError();
    }
    this.rssiSmootherExpirationCacheFactoryProvider = rssiSmootherExpirationCacheFactoryProvider;
  }

  @Override
  public EstimoteRemoteLocationScanUseCase get() {
    // Nothing is cached here: every call asks both providers again and rebuilds the use case. A
    // null from the module becomes a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideEstimoteRemoteLocationScanUseCase(
            estimoteScannerProvider.get(), rssiSmootherExpirationCacheFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EstimoteRemoteLocationScanUseCase> create(
      UseCaseModule module,
      Provider<EstimoteScanner> estimoteScannerProvider,
      Provider<RssiSmootherExpirationCacheFactory> rssiSmootherExpirationCacheFactoryProvider) {
    // Static entry point with the same effect as the constructor, typed as the Factory interface.
    return new UseCaseModule_ProvideEstimoteRemoteLocationScanUseCaseFactory(
        module, estimoteScannerProvider, rssiSmootherExpirationCacheFactoryProvider);
  }
}
