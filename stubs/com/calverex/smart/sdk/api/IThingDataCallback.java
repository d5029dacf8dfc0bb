// Stand-in for the device-cloud SDK's IThingDataCallback (see ThingHomeSdk.kt): a call's result value.
package com.calverex.smart.sdk.api;

public interface IThingDataCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
