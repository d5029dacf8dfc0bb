// Stand-in for the Tuya device SDK's ITuyaHomeDataManager: the cached devices, products and standard configs.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductStandardConfig;

import java.util.Map;

public interface ITuyaHomeDataManager {
    DeviceRespBean getDevRespBean(String devId);

    DeviceBean getDeviceBean(String devId);

    ProductBean getProductBean(String productId);

    ProductStandardConfig getStandardProductConfig(String productId);

    IStandardConverter getStandardConverter();

    /** Maps a device's data points between dp ids and standard codes. */
    interface IStandardConverter {
        Map<String, Object> convertIdToCodeMap(Map<String, Object> dps, String devId);
    }
}
