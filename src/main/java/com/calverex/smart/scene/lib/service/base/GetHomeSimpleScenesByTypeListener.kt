/*
 * Passes the result of the paged home scene query to an optional callback: the page object on
 * success, or the response's error code and message on failure.
 */
package com.calverex.smart.scene.lib.service.base

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.FusionPageNormalScenes

/**
 * Both paths carry the same FusionPageNormalScenes type, so nothing is converted.
 */
class GetHomeSimpleScenesByTypeListener(
    private val callback: IResultCallback<FusionPageNormalScenes>?
) :
    Business.ResultListener<FusionPageNormalScenes> {

    override fun onFailure(
        bizResponse: BusinessResponse?,
        bizResult: FusionPageNormalScenes?,
        apiName: String?
    ) {
        // If bizResponse is null, onError receives null for both values.
        callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
    }

    override fun onSuccess(
        bizResponse: BusinessResponse?,
        bizResult: FusionPageNormalScenes?,
        apiName: String?
    ) {
        callback?.onSuccess(bizResult)
    }

}
