// Stand-in for the device-cloud SDK's IThingSmartActivatorListener (see ThingHomeSdk.kt): progress of a pairing run.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.DeviceBean;

public interface IThingSmartActivatorListener {
    void onError(String errorCode, String errorMsg);

    void onActiveSuccess(DeviceBean devResp);

    void onStep(String step, Object data);
}
