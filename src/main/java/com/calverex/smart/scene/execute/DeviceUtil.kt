/*
 * A thin facade over the home SDK and the scene library, so the monitors need only this object.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.scene.api.ISceneService
import com.calverex.smart.scene.lib.SceneService
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

/**
 * The execution monitors' look-ups: the phone's devices and groups, and the scene service.
 */
object DeviceUtil {
    fun getDevice(devId: String?): DeviceBean? = com.calverex.smart.scene.lib.util.DeviceUtil.getDevice(devId)

    fun getGroupDevice(groupId: Long): GroupBean? = ThingHomeSdk.getDataInstance().getGroupBean(groupId)

    /**
     * Returns the SceneService object itself, so every caller shares one instance.
     */
    fun getSceneService(): ISceneService = SceneService
}
