/*
 * Every field may stay null; GetActionDeviceAllListener reads null id lists as empty and passes
 * exts on.
 */
package com.calverex.smart.scene.model.device

/** The ids of the devices and groups of a home that actions can use, with their extra data by id. */
class ActionDeviceGroupId {
    var deviceIds: MutableList<String>? = null
    var groupIds: MutableList<Long>? = null
    var exts: Map<String, Map<String, String>>? = null
}
