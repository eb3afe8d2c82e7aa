/*
 * Downloads the pending command strings for one beacon, writes each to the device through the
 * legacy settings manager and confirms it back to the cloud, returning one Completable for the
 * whole run. Every command is confirmed in its own request, and only after its own save completed.
 */
package com.estimote.management_sdk.configuration_manager.use_case

import com.estimote.management_sdk.configuration_manager.cloud.CloudCommands
import com.estimote.management_sdk.configuration_manager.cloud.CloudDeviceId
import com.estimote.management_sdk.configuration_manager.cloud.LegacySettingsManager
import com.estimote.management_sdk.configuration_manager.cloud.ManagementCloud
import com.estimote.management_sdk.configuration_manager.internals.SyncableDeviceVisitorUseCase
import com.estimote.management_sdk.configuration_manager.internals.VisitableBeacon

import io.reactivex.Completable
import io.reactivex.Observable

class SyncCommandsToTheDeviceUseCase(
        private val managementCloud: ManagementCloud,
        private val legacySettingsManager: LegacySettingsManager
) : SyncableDeviceVisitorUseCase<Completable>() {

    /**
     * With firmware below the supported version there is nothing to sync, so this completes
     * without touching the cloud or the device.
     */
    override fun onFirmwareVersionNotSupported(): Completable {
        return Completable.complete()
    }

    override fun useCaseMinFirmwareVersion(): String {
        return "4.13.0"
    }

    override fun onFirmwareVersionSupported(device: VisitableBeacon): Completable {
        return whenCommandsAreObtained(device)
                .thenSaveEachOfThemInToDevice()
                .andConfirmThemForThisDevice(device)
    }

    /**
     * Flattens the commands list of each cloud response into single strings. An empty list yields
     * no items, so the run completes with no saves and no confirmations.
     */
    private fun whenCommandsAreObtained(device: VisitableBeacon): Observable<String> = managementCloud
            .getCommandsForDevice(CloudDeviceId(device.configurableDevice.deviceId.toHexString()))
            .map { it.commands }
            .flatMapIterable { it }

    /**
     * saveCommand gives a Completable, and toSingle re-emits the command once that save finishes,
     * so the next step knows which command to confirm. A failed save errors the whole stream.
     */
    private fun Observable<String>.thenSaveEachOfThemInToDevice() =
            flatMapSingle { command ->
                legacySettingsManager.saveCommand(command)
                        .toSingle { command }
            }

    /**
     * Each confirmation wraps exactly one command: three saved commands give three confirmCommands
     * calls.
     */
    private fun Observable<String>.andConfirmThemForThisDevice(
            device: VisitableBeacon) =
            flatMapCompletable { command ->
                managementCloud.confirmCommands(
                        CloudDeviceId(device.configurableDevice.deviceId.toHexString()),
                        CloudCommands(listOf(command)))
            }
}
