/*
 * Both methods take nullable arguments, so a success may carry no data.
 */
package com.calverex.smart.scene.api

/**
 * Result of one scene service call: the data on success, the cloud's error code and message on failure.
 */
interface IResultCallback<T> {
    fun onSuccess(result: T?)

    fun onError(errorCode: String?, errorMessage: String?)
}
