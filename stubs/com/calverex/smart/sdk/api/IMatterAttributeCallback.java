// Stand-in for the device-cloud SDK's IMatterAttributeCallback: an attribute read from a Matter device, or why it failed.
package com.calverex.smart.sdk.api;

public interface IMatterAttributeCallback<T> {
    void onSuccess(T value);

    void onError(String errorCode, String errorMsg);
}
