// Stand-in for the device-cloud SDK's IThingActivatorGetToken (see ThingHomeSdk.kt): a pairing token for a home.
package com.calverex.smart.sdk.api;

public interface IThingActivatorGetToken {
    void onSuccess(String token);

    void onFailure(String errorCode, String errorMsg);
}
