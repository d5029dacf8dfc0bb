// Stand-in for the device-cloud SDK's ICheckDevActiveStatusByTokenListener: what a token search finds: a device come online,
// the devices found so far, and the errors devices reported.
package com.calverex.smart.interior.config;

import com.calverex.smart.android.config.bean.ConfigErrorRespBean;
import com.calverex.smart.interior.device.bean.GwDevResp;

import java.util.List;

public interface ICheckDevActiveStatusByTokenListener {
    void onDevOnline(GwDevResp gwDevResp);

    void onFind(List<GwDevResp> gwDevResps);

    void onFindErrorList(List<ConfigErrorRespBean> configErrorRespBeans);
}
