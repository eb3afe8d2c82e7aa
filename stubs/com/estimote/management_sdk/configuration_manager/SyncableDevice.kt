package com.estimote.management_sdk.configuration_manager

/**
 * Stand-in for the Estimote management SDK's SyncableDevice: a device whose settings and commands
 * are synced with the Estimote cloud. The callback reports the end of each sync.
 */
interface SyncableDevice {

    interface SyncableDeviceCallback {
        fun onCompleted()
        fun onError(cause: Throwable)
    }

    fun syncMeshMessageBuffer(callback: SyncableDeviceCallback)

    fun syncDeviceCommands(callback: SyncableDeviceCallback)

    fun syncWithCloud(callback: SyncableDeviceCallback)
}
