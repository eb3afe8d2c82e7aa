package com.estimote.management_sdk.configuration_manager.cloud

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Stand-in for the Estimote management SDK's LegacySettingsManager, which writes settings to a
 * connected device over Bluetooth. There is no radio: the device's memory is the two lists below.
 */
class LegacySettingsManager {

    val savedCommands = mutableListOf<String>()
    val savedMeshMessages = mutableListOf<CloudMeshMessage>()

    fun saveCommand(command: String): Completable =
            Completable.fromAction { savedCommands.add(command) }

    fun saveMeshMessageToDevice(message: CloudMeshMessage): Single<CloudMeshMessage> =
            Single.fromCallable {
                savedMeshMessages.add(message)
                message
            }
}
