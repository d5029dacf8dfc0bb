/*
 * Passes the status-condition device id list to an optional callback unchanged. On failure it
 * passes the response's error code and message instead.
 */
package com.calverex.smart.scene.lib.service.device

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.scene.api.IResultCallback

class GetStatusConditionDeviceIdAllListener(private val callback: IResultCallback<List<String>>?)
    : Business.ResultListener<ArrayList<String>> {
    override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<String>?, apiName: String?) {
        callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
    }

    override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<String>?, apiName: String?) {
        // GetStatusConditionDeviceAllListener handles the same request but turns the ids into
        // devices; this listener keeps them as ids.
        callback?.onSuccess(bizResult)
    }

}
