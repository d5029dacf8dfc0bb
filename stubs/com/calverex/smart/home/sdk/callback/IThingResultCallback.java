// Stand-in for the device-cloud SDK's IThingResultCallback: a call's result value.
package com.calverex.smart.home.sdk.callback;

public interface IThingResultCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
