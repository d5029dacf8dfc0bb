/*
 * Sends on/off commands to a device's switch data points and reads their stored states.
 * controlSwitch builds a one-entry map from dp code to boolean and hands it to the inherited
 * publishCommands, but only after checking the inherited standardConfig. getSwitches reads the
 * device's stored dps from the plugin's data instance, converts the dp ids to codes for devId, and
 * keeps the entries whose code starts with "switch" and whose value is a Boolean.
 */
package com.tuya.smart.centralcontrol;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.centralcontrol.api.ITuyaSwitchDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 指令下发业务   {@link TuyaDeviceDelegate}
 * dp状态获取 {@link DeviceRespBean}
 */
public class TuyaSwitchDevice extends TuyaBaseDevice implements ITuyaSwitchDevice {

    public TuyaSwitchDevice(String devId) {
        super(devId);
    }

    /**
     * 控制开关
     */
    @Override
    public void controlSwitch(String dpCode, boolean isOn, IResultCallback callback) {
        // Fails fast with code "-1" while standardConfig is null, so no command is published.
        if (standardConfig == null) {
            callback.onError("-1", "can not get standard product config.");
            return;
        }

        Map<String, Object> dps = new HashMap<>();
        // For example controlSwitch("switch_1", true, cb) publishes {switch_1=true}.
        dps.put(dpCode, isOn);
        L.d("TuyaLightDevice", "dpCodes: " + dps);

        publishCommands(dps, callback);
    }

    /**
     * 获取开关状态
     *
     * @return 返回一个map 开关编号--开关状态
     */
    @Override
    public Map<String, Boolean> getSwitches() {
        // Insertion order keeps the switches in the converter's iteration order; each early return
        // hands back this empty map, never null.
        Map<String, Boolean> currentSwitches = new LinkedHashMap<>();

        ITuyaHomeDataManager dataInstance = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance();
        if (dataInstance == null) {
            return currentSwitches;
        }

        DeviceRespBean deviceRespBean = dataInstance.getDevRespBean(devId);
        if (deviceRespBean == null) {
            return currentSwitches;
        }

        Map<String, Object> dps = deviceRespBean.getDps();

        if (dps == null || dps.isEmpty()) {
            return currentSwitches;
        }

        Map<String, Object> dpCodeMap = dataInstance.getStandardConverter().convertIdToCodeMap(dps, devId);

        if (dpCodeMap.isEmpty()) {
            return currentSwitches;
        }

        Iterator<Map.Entry<String, Object>> iterator = dpCodeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            // For example {switch_1=true, switch_2="on", countdown_1=0} yields {switch_1=true},
            // because an entry with a non-Boolean value or another prefix is dropped.
            if (key.startsWith("switch") && value instanceof Boolean) {
                currentSwitches.put(key, (Boolean) value);
            }
        }

        return currentSwitches;
    }

    /**
     * 是否标准标品
     */
    @Override
    public boolean isStandard() {
        if (standardConfig != null) {
            // True when either schema list has at least one entry; false when standardConfig is
            // null or both lists are null or empty.
            if ((standardConfig.functionSchemaList != null && !standardConfig.functionSchemaList.isEmpty()) ||
                    (standardConfig.statusSchemaList != null && !standardConfig.statusSchemaList.isEmpty())
                    ) {
                return true;
            }
        }
        return false;
    }
}
