/*
 * Gates operations on a device's firmware version through double dispatch. A VisitableDevice calls
 * back into the visit overload for its own kind. That overload compares the device's app version
 * with useCaseMinFirmwareVersion and then runs either the matching onFirmwareVersionSupported
 * overload or onFirmwareVersionNotSupported. Subclasses override only the overloads for the device
 * kinds they handle, and the others throw UnsupportedOperationException.
 */
package com.estimote.management_sdk.configuration_manager.internals

abstract class SyncableDeviceVisitorUseCase<out T> {

    interface VisitableDevice {
        fun <T> accept(useCaseVisitor: SyncableDeviceVisitorUseCase<T>): T
    }

    open fun onFirmwareVersionSupported(device: VisitableBeacon): T {
        throw UnsupportedOperationException("visit operation is not supported for SyncableBeacon device")
    }

    open fun onFirmwareVersionSupported(device: VisitableMirror): T {
        throw UnsupportedOperationException("visit operation is not supported for SyncableBeacon device")
    }

    open fun onFirmwareVersionSupported(device: VisitableSticker): T {
        throw UnsupportedOperationException("visit operation is not supported for SyncableBeacon device")
    }

    abstract fun onFirmwareVersionNotSupported(): T
    abstract fun useCaseMinFirmwareVersion(): String

    fun visit(device: VisitableBeacon): T {
        return execute(this, device.configurableDevice.appVersion) { onFirmwareVersionSupported(device) }
    }

    fun visit(device: VisitableMirror): T {
        return execute(this, device.configurableDevice.appVersion) { onFirmwareVersionSupported(device) }
    }

    fun visit(device: VisitableSticker): T {
        return execute(this, device.configurableDevice.appVersion) { onFirmwareVersionSupported(device) }
    }

    /**
     * Example with a minimum of 4.9.0: a device on 4.10.2 passes because minor 10 is above 9 and
     * gets the use case, while 4.8.5 gets onFirmwareVersionNotSupported.
     */
    private fun execute(receiver: SyncableDeviceVisitorUseCase<T>, deviceFirmwareVersion: String, useCase: () -> T) =
            if (receiver.supportsFirmwareVersion(deviceFirmwareVersion))
                useCase() else receiver.onFirmwareVersionNotSupported()

    /**
     * A parse failure of either string counts as unsupported instead of propagating.
     */
    private fun supportsFirmwareVersion(deviceFirmwareVersion: String) =
            try {
                Version.compareStrings(deviceFirmwareVersion, this.useCaseMinFirmwareVersion()) >= 0
            } catch (exception: Exception) {
                false
            }
}
