/*
 * Fetches the cloud mesh message for one beacon, writes it to the device through the legacy
 * settings manager, reports it back to the cloud as a settings-version update, and then pushes the
 * message buffer, all as one Completable. Each step runs only on what the step before it emitted,
 * and an error at any step ends the whole chain.
 */
package com.estimote.management_sdk.configuration_manager.use_case

import com.estimote.management_sdk.configuration_manager.cloud.CloudDeviceId
import com.estimote.management_sdk.configuration_manager.cloud.CloudMeshMessage
import com.estimote.management_sdk.configuration_manager.cloud.LegacySettingsManager
import com.estimote.management_sdk.configuration_manager.cloud.ManagementCloud
import com.estimote.management_sdk.configuration_manager.internals.SyncableDeviceVisitorUseCase
import com.estimote.management_sdk.configuration_manager.internals.VisitableBeacon

import io.reactivex.Completable
import io.reactivex.Observable

class SyncBeaconMeshMessageUseCase(
    private val managementCloud: ManagementCloud,
    private val legacySettingsManager: LegacySettingsManager
) : SyncableDeviceVisitorUseCase<Completable>() {

    /**
     * Unsupported firmware completes at once, with no cloud or device call.
     */
    override fun onFirmwareVersionNotSupported(): Completable {
        return Completable.complete()
    }

    override fun useCaseMinFirmwareVersion(): String {
        return "4.13.0"
    }

    /**
     * Data goes from the cloud to the device and back to the cloud. The version update is posted
     * only after the save emitted, so the cloud hears of a new version only after a successful
     * write.
     */
    override fun onFirmwareVersionSupported(device: VisitableBeacon): Completable {
        return whenCloudMeshMessageIsObtained(device)
                .saveItToTheDevice()
                .postUpdatedSettingsVersionToCloud(device)
                .andConfirmCommandsArePushedToMesh()
    }

    /**
     * The device id is sent as hex text wrapped in CloudDeviceId. The returned Observable feeds
     * every later step.
     */
    private fun whenCloudMeshMessageIsObtained(device: VisitableBeacon) =
            managementCloud
                    .getMeshMessageForDevice(
                            CloudDeviceId(
                                    device.configurableDevice.deviceId.toHexString()
                            )
                    )

    private fun Observable<CloudMeshMessage>.saveItToTheDevice() =
            flatMapSingle { message ->
                legacySettingsManager.saveMeshMessageToDevice(message)
            }

    /**
     * Unlike the fetch, this call takes the raw hex id rather than a CloudDeviceId. The messages
     * it emits, not the saved ones, reach the final buffer push.
     */
    private fun Observable<CloudMeshMessage>.postUpdatedSettingsVersionToCloud(
            device: VisitableBeacon
    ) = flatMap { message ->
        managementCloud
                .updateSettingsVersion(
                        device.configurableDevice.deviceId.toHexString(), message)
    }

    private fun Observable<CloudMeshMessage>.andConfirmCommandsArePushedToMesh() =
            flatMapCompletable { managementCloud.putMeshMessageBuffer(it) }

    private fun Observable<ManagementCloud.RequestStatus>.finishUseCase(): Completable =
            flatMapCompletable { Completable.complete() }
}
