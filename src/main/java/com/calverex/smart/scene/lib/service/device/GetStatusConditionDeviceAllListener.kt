/*
 * Turns the id list from the status-condition device query into device objects for an optional
 * callback. On failure it passes the response's error code and message instead.
 */
package com.calverex.smart.scene.lib.service.device

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.lib.util.DeviceUtil
import com.calverex.smart.sdk.bean.DeviceBean

class GetStatusConditionDeviceAllListener(private val callback: IResultCallback<List<DeviceBean>>?) : Business.ResultListener<ArrayList<String>> {
    override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<String>?, apiName: String?) {
        callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
    }

    override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<String>?, apiName: String?) {
        // Each id is looked up in order with DeviceUtil.getDevice. A null result list reaches the
        // callback as null, not as an empty list.
        callback?.onSuccess(bizResult?.map {
            DeviceUtil.getDevice(it)
        })
    }

}
