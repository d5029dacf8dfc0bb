/*
 * Adapts a Business.ResultListener to an IResultCallback. onFailure forwards only the response's
 * error code and message, which are both null when the response itself is null, and ignores any
 * result. onSuccess runs convert at most once. The in-projection lets a callback typed for a
 * supertype of R take the result, such as a MutableList callback for an ArrayList.
 */
package com.calverex.smart.scene.lib.service

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.scene.api.IResultCallback

/**
 * Turns a network result into an IResultCallback call: the cloud's error code and message on
 * failure, the result as [convert] makes it on success (null stays null).
 */
open class ResultCallbackListener<T, R>(
    private val callback: IResultCallback<in R>?,
    private val convert: (T) -> R
) : Business.ResultListener<T> {
    override fun onFailure(bizResponse: BusinessResponse?, bizResult: T?, apiName: String?) {
        callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
    }

    override fun onSuccess(bizResponse: BusinessResponse?, bizResult: T?, apiName: String?) {
        // convert never sees null: a null result skips it and reaches the callback as null, and
        // with a null callback the safe call evaluates nothing, so convert does not run at all.
        callback?.onSuccess(bizResult?.let(convert))
    }
}

/** A listener that hands the result on as it is. */
open class PassListener<T>(callback: IResultCallback<in T>?) : ResultCallbackListener<T, T>(callback, { it })
