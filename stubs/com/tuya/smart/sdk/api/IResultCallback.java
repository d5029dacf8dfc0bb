// Stand-in for the Tuya device SDK's IResultCallback: the outcome of a call that returns nothing.
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
