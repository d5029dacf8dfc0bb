/*
 * Passes a batch room change result to an optional callback: the Boolean on success, or the
 * response's error code and message on failure.
 */
package com.calverex.smart.scene.lib.service.base

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.scene.api.IResultCallback

class ModifyRoomBatchSceneDataListener(private val callback: IResultCallback<Boolean>?) :
    Business.ResultListener<Boolean> {

    override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
        // A null response sends two nulls to onError.
        callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
    }

    override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
        callback?.onSuccess(bizResult)
    }

}
