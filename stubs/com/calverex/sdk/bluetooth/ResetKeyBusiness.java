// Stand-in for the device SDK's ResetKeyBusiness: asks the device cloud (ThingCloudApi, which does not
// serve it: the stand-in network has no BLE + Wi-Fi reset) for the key that resets a bound device.
package com.calverex.sdk.bluetooth;

import com.calverex.sdk.ble.core.connect.bean.ResetKeyBean;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;

public class ResetKeyBusiness extends Business {
    public void requestResetKey(String shortChain, String pid, ResultListener<ResetKeyBean> listener) {
        ApiParams params = new ApiParams("thing.m.device.ble.reset.key", "1.0");
        params.putPostData("shortChain", shortChain);
        params.putPostData("pid", pid);
        asyncRequest(params, ResetKeyBean.class, listener);
    }
}
