/*
 * Implements SyncableDevice by sending two Completable use cases to one visitable device, one for
 * device commands and one for the mesh message buffer. The outcome is reported through a
 * SyncableDeviceCallback on the Android main thread. syncWithCloud runs the commands use case
 * first and the mesh use case second.
 */
package com.estimote.management_sdk.configuration_manager.internals

import com.estimote.management_sdk.configuration_manager.SyncableDevice

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

internal class ToVisitableForwardingSyncableDevice(private val visitableDevice: SyncableDeviceVisitorUseCase.VisitableDevice,
                                                   syncCommandsToTheDeviceUseCase: SyncableDeviceVisitorUseCase<Completable>,
                                                   syncMeshMessageToDeviceUseCase: SyncableDeviceVisitorUseCase<Completable>)
    : SyncableDevice {

    private val syncCommandsToTheDeviceUseCase = syncCommandsToTheDeviceUseCase
    private val syncMeshMessageToDeviceUseCase = syncMeshMessageToDeviceUseCase

    override fun syncMeshMessageBuffer(callback: SyncableDevice.SyncableDeviceCallback) {
        runUseCase(syncMeshMessageToDeviceUseCase, callback)
    }

    override fun syncDeviceCommands(callback: SyncableDevice.SyncableDeviceCallback) {
        runUseCase(syncCommandsToTheDeviceUseCase, callback)
    }

    /**
     * rxRunUseCase completes even when its use case fails. As a result, a failure in the commands
     * step does not stop the mesh step, and onCompleted still follows.
     */
    override fun syncWithCloud(callback: SyncableDevice.SyncableDeviceCallback) {
        rxRunUseCase(syncCommandsToTheDeviceUseCase)
                .andThen(rxRunUseCase(syncMeshMessageToDeviceUseCase))
                .subscribe(
                        Action { callback.onCompleted() },
                        Consumer { callback.onError(it) })
    }

    /**
     * Subscribes immediately, so the use case starts as soon as this is called.
     */
    private fun runUseCase(useCase: SyncableDeviceVisitorUseCase<Completable>, callback: SyncableDevice.SyncableDeviceCallback) {
        visitableDevice.accept(useCase)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Action { callback.onCompleted() },
                        Consumer { callback.onError(it) })
    }

    private fun rxRunUseCase(useCase: SyncableDeviceVisitorUseCase<Completable>): Completable {
        // Defers runUseCase until subscription, which lets andThen hold the second use case back
        // until the first has finished.
        return Completable.create { emitter ->
            runUseCase(useCase, object : SyncableDevice.SyncableDeviceCallback {
                override fun onCompleted() {
                    emitter.onComplete()
                }

                // A failed use case also completes, so a chained use case still runs.
                override fun onError(cause: Throwable) {
                    emitter.onComplete()
                }
            })
        }
    }
}
