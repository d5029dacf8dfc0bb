// Stand-in for the device-cloud SDK's IThingDevListCacheManager: the devices the SDK keeps, as the app sees them (DeviceBean)
// and as the cloud sent them (DeviceRespBean).
package com.calverex.smart.interior.device;

import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

public interface IThingDevListCacheManager {
    DeviceBean getDev(String devId);

    List<DeviceBean> getDevList();

    List<DeviceRespBean> getDevRespList();

    DeviceRespBean getDevRespBean(String devId);

    /** The sub-device of the given gateway that has the given node id. */
    DeviceRespBean getSubDev(String gwId, String nodeId);
}
