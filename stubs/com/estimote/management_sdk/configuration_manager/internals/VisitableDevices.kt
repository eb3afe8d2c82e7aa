package com.estimote.management_sdk.configuration_manager.internals

import com.estimote.coresdk.recognition.packets.ConfigurableDevice

/**
 * Stand-ins for the Estimote management SDK's visitable devices: a beacon, a Mirror and a sticker,
 * each known by the ConfigurableDevice its scan gave. Each hands itself to the visit overload for
 * its kind, so a use case runs only the code for that kind.
 */
class VisitableBeacon(val configurableDevice: ConfigurableDevice) : SyncableDeviceVisitorUseCase.VisitableDevice {

    override fun <T> accept(useCaseVisitor: SyncableDeviceVisitorUseCase<T>): T = useCaseVisitor.visit(this)
}

class VisitableMirror(val configurableDevice: ConfigurableDevice) : SyncableDeviceVisitorUseCase.VisitableDevice {

    override fun <T> accept(useCaseVisitor: SyncableDeviceVisitorUseCase<T>): T = useCaseVisitor.visit(this)
}

class VisitableSticker(val configurableDevice: ConfigurableDevice) : SyncableDeviceVisitorUseCase.VisitableDevice {

    override fun <T> accept(useCaseVisitor: SyncableDeviceVisitorUseCase<T>): T = useCaseVisitor.visit(this)
}
