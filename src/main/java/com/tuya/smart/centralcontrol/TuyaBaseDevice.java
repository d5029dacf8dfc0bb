/*
 * Reports a device's data points and whether its product has a standard schema, reading both from
 * the home data manager that the device plugin service supplies. The product config is fetched
 * once in the constructor and kept in standardConfig, so isStandard reflects the data present at
 * construction. getDataPoints looks up the device's current record on every call.
 */
package com.tuya.smart.centralcontrol;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.bean.ProductStandardConfig;
import com.tuya.smart.sdk.centralcontrol.api.ITuyaBaseDevice;

import java.util.Collections;
import java.util.Map;

public class TuyaBaseDevice extends TuyaDeviceDelegate implements ITuyaBaseDevice {

    protected final ProductStandardConfig standardConfig;

    public TuyaBaseDevice(String devId) {
        super(devId);
        standardConfig = getStandardProductConfig();
    }

    @Override
    public Map<String, Object> getDataPoints() {
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        ITuyaHomeDataManager dataInstance = devicePlugin.getDataInstance();
        // Each missing step (data manager, device record, or a null or empty dps map) yields an
        // empty map rather than null.
        if (dataInstance == null) {
            return Collections.emptyMap();
        }
        DeviceRespBean devRespBean = dataInstance.getDevRespBean(devId);
        if (devRespBean == null) {
            return Collections.emptyMap();
        }
        Map<String, Object> dps = devRespBean.getDps();
        if (dps == null || dps.isEmpty()) {
            return Collections.emptyMap();
        }
        return dataInstance.getStandardConverter().convertIdToCodeMap(dps, devId);
    }

    protected ProductStandardConfig getStandardProductConfig() {
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        ITuyaHomeDataManager dataInstance = devicePlugin.getDataInstance();
        if (dataInstance == null) {
            return null;
        }
        DeviceRespBean devRespBean = dataInstance.getDevRespBean(devId);
        if (devRespBean == null) {
            return null;
        }
        // The config is looked up by the device record's product id, and is null if the data
        // manager or the record is missing.
        return dataInstance.getStandardProductConfig(devRespBean.getProductId());
    }

    @Override
    public boolean isStandard() {
        // True only when a config exists and has at least one function schema or status schema
        // entry; null lists count as empty.
        return standardConfig != null &&
                (!(standardConfig.functionSchemaList == null || standardConfig.functionSchemaList.isEmpty())
                        || !(standardConfig.statusSchemaList == null || standardConfig.statusSchemaList.isEmpty()));
    }
}
