package com.estimote.management_sdk.configuration_manager.cloud

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Stand-in for the Estimote management cloud (a server that commands devices), kept in memory.
 * Commands and mesh messages wait per device until a sync takes them: confirmed commands leave the
 * queue, and a mesh message whose settings version is updated leaves its device's queue. The
 * queue* methods are how work reaches it.
 */
class ManagementCloud {

    class RequestStatus

    private val pendingCommands = mutableMapOf<CloudDeviceId, MutableList<String>>()
    private val pendingMeshMessages = mutableMapOf<CloudDeviceId, CloudMeshMessage>()
    val settingsVersions = mutableMapOf<String, Int>()
    val meshMessageBuffer = mutableListOf<CloudMeshMessage>()

    fun queueCommands(deviceId: CloudDeviceId, commands: List<String>) {
        pendingCommands.getOrPut(deviceId) { mutableListOf() }.addAll(commands)
    }

    fun queueMeshMessage(deviceId: CloudDeviceId, message: CloudMeshMessage) {
        pendingMeshMessages[deviceId] = message
    }

    fun pendingCommandsFor(deviceId: CloudDeviceId): List<String> = pendingCommands[deviceId].orEmpty().toList()

    fun getCommandsForDevice(deviceId: CloudDeviceId): Observable<CloudCommands> =
            Observable.fromCallable { CloudCommands(pendingCommandsFor(deviceId)) }

    fun confirmCommands(deviceId: CloudDeviceId, commands: CloudCommands): Completable =
            Completable.fromAction { pendingCommands[deviceId]?.removeAll(commands.commands) }

    fun getMeshMessageForDevice(deviceId: CloudDeviceId): Observable<CloudMeshMessage> =
            Observable.defer {
                val message = pendingMeshMessages[deviceId]
                if (message == null) Observable.empty() else Observable.just(message)
            }

    fun updateSettingsVersion(deviceHexId: String, message: CloudMeshMessage): Observable<CloudMeshMessage> =
            Observable.fromCallable {
                settingsVersions[deviceHexId] = message.settingsVersion
                pendingMeshMessages.remove(CloudDeviceId(deviceHexId))
                message
            }

    fun putMeshMessageBuffer(message: CloudMeshMessage): Completable =
            Completable.fromAction { meshMessageBuffer.add(message) }
}
