package com.estimote.internal_plugins_api.scanning

/**
 * Stand-in for the Estimote scanning plug-in API's device kinds, as a scan tells them apart.
 */
enum class DeviceType {
    LOCATION_BEACON,
    PROXIMITY_BEACON,
    PROXIMITY_TAG,
    UWB_BEACON,
    NEARABLE,
    MIRROR,
    LTE_BEACON,
    UNKNOWN
}
