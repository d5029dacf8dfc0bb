/*
 * Forwards the device queries used for scene conditions and actions to this object's own
 * SceneBusiness instance, wrapping each optional callback in a dedicated listener. The condition,
 * status-condition, lock, face and action queries each come in a pair that shares one business
 * call. The two methods of a pair differ only in their listener, which decides whether the caller
 * gets device objects or ids. The lock and face pairs also share getLockOrFaceDeviceAll and differ
 * only by a numeric argument. getCategoryDeviceGroups is the only method that answers
 * synchronously; all other results arrive through callbacks.
 */
package com.calverex.smart.scene.lib.service.device

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.service.IDeviceService
import com.calverex.smart.scene.lib.service.SceneBusiness
import com.calverex.smart.scene.model.condition.ConditionItemDetail
import com.calverex.smart.scene.model.device.ActionDeviceDataPointList
import com.calverex.smart.scene.model.device.ActionDeviceGroup
import com.calverex.smart.scene.model.device.ActionDeviceGroupId
import com.calverex.smart.scene.model.device.FaceDeviceMember
import com.calverex.smart.scene.model.device.StandardSceneInfo
import com.calverex.smart.sdk.bean.DeviceBean

object DeviceService : IDeviceService {
    /**
     * Each service object creates its own SceneBusiness, so this instance is not the one held by
     * BaseService.
     */
    private val deviceBusiness = SceneBusiness()

    /**
     * Returns the categoryId2DeviceGroups property directly, with no copy made in this method, and
     * the result may be null.
     */
    override fun getCategoryDeviceGroups(): MutableMap<String, MutableSet<String>>? {
        return deviceBusiness.categoryId2DeviceGroups
    }

    override fun getStandardInfo(
        meshIds: List<String?>,
        callback: IResultCallback<List<StandardSceneInfo>>?
    ) {
        deviceBusiness.getStandardInfo(meshIds, GetStandardInfoListener(callback))
    }

    override fun getConditionDeviceDpAll(
        deviceId: String,
        callback: IResultCallback<List<ConditionItemDetail>>?
    ) {
        deviceBusiness.getConditionDeviceDpAll(deviceId, GetConditionDeviceDpAllListener(callback))
    }

    override fun getStatusConditionDeviceDpAll(
        relationId: String,
        deviceId: String,
        callback: IResultCallback<List<ConditionItemDetail>>?
    ) {
        deviceBusiness.getStatusConditionDeviceDpAll(
            relationId,
            deviceId,
            GetStatusConditionDeviceDpAllListener(callback)
        )
    }

    override fun getActionDeviceDpAll(
        deviceId: String,
        callback: IResultCallback<List<ActionDeviceDataPointList>>?
    ) {
        deviceBusiness.getActionDeviceDpAll(deviceId, GetActionDeviceDpAllListener(callback))
    }

    override fun getActionGroupDeviceDpAll(
        groupDeviceId: String,
        callback: IResultCallback<List<ActionDeviceDataPointList>>?
    ) {
        deviceBusiness.getActionGroupDeviceDpAll(
            groupDeviceId,
            GetActionGroupDeviceDpAllListener(callback)
        )
    }

    /**
     * The named listener argument lets the second parameter of getConditionDeviceAll keep its
     * default. The status variants below pass statusCondition in that position instead.
     */
    override fun getConditionDeviceAll(relationId: Long, callback: IResultCallback<MutableList<DeviceBean>>?) {
        deviceBusiness.getConditionDeviceAll(
            relationId,
            listener = GetConditionDeviceAllListener(callback)
        )
    }

    /**
     * Sends the same request as getConditionDeviceAll. Only the listener differs, and it fills a
     * MutableList<String> callback instead of DeviceBean objects.
     */
    override fun getConditionDeviceIdAll(relationId: Long, callback: IResultCallback<MutableList<String>>?) {
        deviceBusiness.getConditionDeviceAll(
            relationId,
            listener = GetConditionDeviceIdAllListener(callback)
        )
    }

    /**
     * Passing statusCondition is the only difference from getConditionDeviceAll.
     * GetStatusConditionDeviceAllListener then turns the returned ids into DeviceBean objects.
     */
    override fun getStatusConditionDeviceAll(relationId: Long, callback: IResultCallback<List<DeviceBean>>?) {
        deviceBusiness.getConditionDeviceAll(
            relationId,
            "statusCondition",
            GetStatusConditionDeviceAllListener(callback)
        )
    }

    override fun getStatusConditionDeviceIdAll(relationId: Long, callback: IResultCallback<List<String>>?) {
        deviceBusiness.getConditionDeviceAll(
            relationId,
            "statusCondition",
            GetStatusConditionDeviceIdAllListener(callback)
        )
    }

    /**
     * The lock and face queries share getLockOrFaceDeviceAll and differ only in the number passed.
     * Both lock methods pass 11, and both face methods pass 9.
     */
    override fun getLockDeviceAll(relationId: Long, callback: IResultCallback<MutableList<DeviceBean>>?) {
        deviceBusiness.getLockOrFaceDeviceAll(
            relationId,
            11,
            GetLockDeviceAllListener(callback)
        )
    }

    override fun getLockDeviceIdAll(relationId: Long, callback: IResultCallback<MutableList<String>>?) {
        deviceBusiness.getLockOrFaceDeviceAll(
            relationId,
            11,
            GetLockDeviceIdAllListener(callback)
        )
    }

    /**
     * The object and id variants send the same call. GetActionDeviceAllListener and
     * GetActionDeviceIdAllListener decide which result shape reaches the callback.
     */
    override fun getActionDeviceAll(relationId: Long, callback: IResultCallback<ActionDeviceGroup>?) {
        deviceBusiness.getActionDeviceAll(relationId, GetActionDeviceAllListener(callback))
    }

    override fun getActionDeviceIdAll(relationId: Long, callback: IResultCallback<ActionDeviceGroupId>?) {
        deviceBusiness.getActionDeviceAll(relationId, GetActionDeviceIdAllListener(callback))
    }

    override fun getFaceDeviceAll(relationId: Long, callback: IResultCallback<MutableList<DeviceBean>>?) {
        deviceBusiness.getLockOrFaceDeviceAll(
            relationId,
            9,
            GetFaceDeviceAllListener(callback)
        )    }

    override fun getFaceDeviceIdAll(relationId: Long, callback: IResultCallback<MutableList<String>>?) {
        deviceBusiness.getLockOrFaceDeviceAll(
            relationId,
            9,
            GetFaceDeviceIdAllListener(callback)
        )     }

    override fun getFaceMemberAll(relationId: Long, callback: IResultCallback<MutableList<FaceDeviceMember>>?) {
        deviceBusiness.getFaceMemberAll(relationId, GetFaceMemberAllListener(callback))
    }

    override fun onDestroy() {

    }
}
