// Stand-in for the device-cloud SDK's IResetPasswordCallback (see ThingHomeSdk.kt).
package com.calverex.smart.android.user.api;

public interface IResetPasswordCallback {
    void onSuccess();

    void onError(String code, String error);
}
