package com.estimote.management_sdk.configuration_manager.cloud

/**
 * Stand-ins for the Estimote management SDK's cloud records: a device id as the cloud keys it (the
 * hex string of the device id), the commands waiting for a device, and a mesh message with the
 * settings version it carries.
 */
data class CloudDeviceId(val hexId: String)

data class CloudCommands(val commands: List<String>)

data class CloudMeshMessage(val payload: String, val settingsVersion: Int)
