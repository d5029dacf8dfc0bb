package com.calverex.smart.scene.model.device

import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

/** The devices and groups of a home that actions can use, with their extra data by id. */
class ActionDeviceGroup(
    val devices: List<DeviceBean>,
    val groups: List<GroupBean>,
    val exts: Map<String, Map<String, String>>?
)
