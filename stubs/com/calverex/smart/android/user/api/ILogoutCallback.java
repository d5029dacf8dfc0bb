// Stand-in for the device-cloud SDK's ILogoutCallback (see ThingHomeSdk.kt).
package com.calverex.smart.android.user.api;

public interface ILogoutCallback {
    void onSuccess();

    void onError(String code, String error);
}
