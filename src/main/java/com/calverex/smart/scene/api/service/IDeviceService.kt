/*
 * Declares the device queries the scene editor uses. Most come in pairs, one returning DeviceBean
 * objects and one returning only their ids, for condition, status-condition, lock, action and face
 * devices. They are keyed by a Long relationId or a device id and answered through a nullable
 * IResultCallback.
 */
package com.calverex.smart.scene.api.service

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.condition.ConditionItemDetail
import com.calverex.smart.scene.model.device.ActionDeviceDataPointList
import com.calverex.smart.scene.model.device.ActionDeviceGroup
import com.calverex.smart.scene.model.device.ActionDeviceGroupId
import com.calverex.smart.scene.model.device.FaceDeviceMember
import com.calverex.smart.scene.model.device.StandardSceneInfo
import com.calverex.smart.sdk.bean.DeviceBean

interface IDeviceService : ISubService {
    /**
     * The only synchronous call in this interface: it returns the map directly, or null, instead
     * of using a callback.
     */
    fun getCategoryDeviceGroups(): MutableMap<String, MutableSet<String>>?

    fun getStandardInfo(meshIds: List<String?>, callback: IResultCallback<List<StandardSceneInfo>>?)

    fun getConditionDeviceDpAll(deviceId: String, callback: IResultCallback<List<ConditionItemDetail>>?)

    /**
     * Unlike the other relation-keyed calls, this one takes relationId as a String.
     */
    fun getStatusConditionDeviceDpAll(relationId: String, deviceId: String, callback: IResultCallback<List<ConditionItemDetail>>?)

    fun getActionDeviceDpAll(deviceId: String, callback: IResultCallback<List<ActionDeviceDataPointList>>?)

    fun getActionGroupDeviceDpAll(groupDeviceId: String, callback: IResultCallback<List<ActionDeviceDataPointList>>?)

    /**
     * The device list and the id list from the same relation come from separate calls, each with
     * its own callback.
     */
    fun getConditionDeviceAll(relationId: Long, callback: IResultCallback<MutableList<DeviceBean>>?)

    fun getConditionDeviceIdAll(relationId: Long, callback: IResultCallback<MutableList<String>>?)

    fun getStatusConditionDeviceAll(relationId: Long, callback: IResultCallback<List<DeviceBean>>?)

    fun getStatusConditionDeviceIdAll(relationId: Long, callback: IResultCallback<List<String>>?)

    fun getLockDeviceAll(relationId: Long, callback: IResultCallback<MutableList<DeviceBean>>?)

    fun getLockDeviceIdAll(relationId: Long, callback: IResultCallback<MutableList<String>>?)

    /**
     * Action devices come back wrapped in ActionDeviceGroup and ActionDeviceGroupId rather than as
     * plain lists.
     */
    fun getActionDeviceAll(relationId: Long, callback: IResultCallback<ActionDeviceGroup>?)

    fun getActionDeviceIdAll(relationId: Long, callback: IResultCallback<ActionDeviceGroupId>?)

    fun getFaceDeviceAll(relationId: Long, callback: IResultCallback<MutableList<DeviceBean>>?)

    fun getFaceDeviceIdAll(relationId: Long, callback: IResultCallback<MutableList<String>>?)

    fun getFaceMemberAll(relationId: Long, callback: IResultCallback<MutableList<FaceDeviceMember>>?)
}
