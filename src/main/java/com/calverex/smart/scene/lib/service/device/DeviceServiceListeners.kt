/*
 * Fixes the result type of each DeviceService call. Most listeners pass the cloud's answer through
 * unchanged. The device variants take the id list the cloud returns and turn it into devices
 * through the lib.util DeviceUtil, at the moment onSuccess runs. GetActionDeviceAllListener
 * resolves ids through the execute package's DeviceUtil instead, imported as ExecuteDeviceUtil so
 * the two names do not clash.
 */
package com.calverex.smart.scene.lib.service.device

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.execute.DeviceUtil as ExecuteDeviceUtil
import com.calverex.smart.scene.lib.service.PassListener
import com.calverex.smart.scene.lib.service.ResultCallbackListener
import com.calverex.smart.scene.lib.util.DeviceUtil
import com.calverex.smart.scene.model.condition.ConditionItemDetail
import com.calverex.smart.scene.model.device.ActionDeviceDataPointList
import com.calverex.smart.scene.model.device.ActionDeviceGroup
import com.calverex.smart.scene.model.device.ActionDeviceGroupId
import com.calverex.smart.scene.model.device.FaceDeviceMember
import com.calverex.smart.scene.model.device.StandardSceneInfo
import com.calverex.smart.sdk.bean.DeviceBean

// The listeners of DeviceService's calls: each hands the cloud's answer to the caller's callback;
// the device variants look each device id up locally (DeviceUtil.getDevice), one entry per id.

private fun devices(ids: ArrayList<String>): MutableList<DeviceBean> = ids.map { DeviceUtil.getDevice(it) }.toMutableList()

/**
 * The ArrayList results here reach callbacks typed List or MutableList through PassListener's
 * in-projection, as the same object.
 */
class GetStandardInfoListener(callback: IResultCallback<List<StandardSceneInfo>>?) :
    PassListener<ArrayList<StandardSceneInfo>>(callback)

class GetConditionDeviceDpAllListener(callback: IResultCallback<List<ConditionItemDetail>>?) :
    PassListener<ArrayList<ConditionItemDetail>>(callback)

class GetActionDeviceDpAllListener(callback: IResultCallback<List<ActionDeviceDataPointList>>?) :
    PassListener<ArrayList<ActionDeviceDataPointList>>(callback)

class GetActionGroupDeviceDpAllListener(callback: IResultCallback<List<ActionDeviceDataPointList>>?) :
    PassListener<ArrayList<ActionDeviceDataPointList>>(callback)

/**
 * The cloud answers with device ids, which devices turns into DeviceBeans in the same order.
 * Example: ["a", "b"] becomes [getDevice("a"), getDevice("b")].
 */
class GetConditionDeviceAllListener(callback: IResultCallback<MutableList<DeviceBean>>?) :
    ResultCallbackListener<ArrayList<String>, MutableList<DeviceBean>>(callback, ::devices)

/**
 * Each device listener has an Id twin like this one, which skips the lookup and hands the ids on
 * as sent.
 */
class GetConditionDeviceIdAllListener(callback: IResultCallback<MutableList<String>>?) :
    PassListener<ArrayList<String>>(callback)

class GetLockDeviceAllListener(callback: IResultCallback<MutableList<DeviceBean>>?) :
    ResultCallbackListener<ArrayList<String>, MutableList<DeviceBean>>(callback, ::devices)

class GetLockDeviceIdAllListener(callback: IResultCallback<MutableList<String>>?) :
    PassListener<ArrayList<String>>(callback)

class GetFaceDeviceAllListener(callback: IResultCallback<MutableList<DeviceBean>>?) :
    ResultCallbackListener<ArrayList<String>, MutableList<DeviceBean>>(callback, ::devices)

class GetFaceDeviceIdAllListener(callback: IResultCallback<MutableList<String>>?) :
    PassListener<ArrayList<String>>(callback)

class GetFaceMemberAllListener(callback: IResultCallback<MutableList<FaceDeviceMember>>?) :
    PassListener<ArrayList<FaceDeviceMember>>(callback)

/**
 * This is the raw form of GetActionDeviceAllListener's input. That listener treats a null
 * deviceIds or groupIds as empty and hands exts on unchanged. Example: deviceIds ["a", "x"] with
 * only "a" known and groupIds null give devices [a] and groups [].
 */
class GetActionDeviceIdAllListener(callback: IResultCallback<ActionDeviceGroupId>?) :
    PassListener<ActionDeviceGroupId>(callback)

/** The device and group ids become the devices and groups the phone knows (unknown ones are left out). */
class GetActionDeviceAllListener(callback: IResultCallback<ActionDeviceGroup>?) :
    ResultCallbackListener<ActionDeviceGroupId, ActionDeviceGroup>(callback, { ids ->
        ActionDeviceGroup(
            ids.deviceIds.orEmpty().mapNotNull { ExecuteDeviceUtil.getDevice(it) },
            ids.groupIds.orEmpty().mapNotNull { ExecuteDeviceUtil.getGroupDevice(it) },
            ids.exts
        )
    })
