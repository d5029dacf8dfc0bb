/*
 * Passes the result of the status-condition data point query to an optional callback without
 * conversion. On failure it sends the response's error code and message.
 */
package com.calverex.smart.scene.lib.service.device

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.condition.ConditionItemDetail

/**
 * The business layer produces an ArrayList while the callback expects a List. Because ArrayList is
 * a List, the result is passed on as it is.
 */
class GetStatusConditionDeviceDpAllListener(private val callback: IResultCallback<List<ConditionItemDetail>>?)
    : Business.ResultListener<ArrayList<ConditionItemDetail>> {

    override fun onFailure(
        bizResponse: BusinessResponse?,
        bizResult: ArrayList<ConditionItemDetail>?,
        apiName: String?
    ) {
        callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
    }

    override fun onSuccess(
        bizResponse: BusinessResponse?,
        bizResult: ArrayList<ConditionItemDetail>?,
        apiName: String?
    ) {
        // A null result is forwarded as null.
        callback?.onSuccess(bizResult)
    }
}
