// Stand-in for the device-cloud SDK's IResultCallback (see ThingHomeSdk.kt): the outcome of a call that returns nothing.
package com.calverex.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
