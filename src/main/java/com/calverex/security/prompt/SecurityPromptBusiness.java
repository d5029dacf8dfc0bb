/*
 * Sends an asynchronous m.life.solution.sdk.validate 1.0 request that carries the device core SDK
 * version and needs no user session, then hands the reply to the listener parsed as a
 * SecurityPromptBean.
 */
package com.calverex.security.prompt;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingSmartNetWork;

public class SecurityPromptBusiness extends Business {


    public void getPromptMessage(ResultListener<SecurityPromptBean> listener) {
        ApiParams apiParams = new ApiParams("m.life.solution.sdk.validate", "1.0");
        apiParams.putPostData("sdkVersion", ThingSmartNetWork.mDeviceCoreVersion);
        apiParams.setSessionRequire(false);
        asyncRequest(apiParams, SecurityPromptBean.class, listener);
    }

}
