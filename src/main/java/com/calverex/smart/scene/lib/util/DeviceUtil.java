/*
 * Static helpers over the home SDK's data instance. getDevice reads one device by id. The two
 * checks walk an action's data point map against that device: one against its schema's modes, one
 * against its current values. Each returns a Pair of an all-matched flag and the matching entries,
 * in the action's order.
 */
package com.calverex.smart.scene.lib.util;

import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;

/**
 * The scene service's look-ups of the phone's devices and of what their data points report back.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** The device the phone knows under this id, or null. */
    public static DeviceBean getDevice(String devId) {
        return ThingHomeSdk.getDataInstance().getDeviceBean(devId);
    }

    /**
     * Whether every data point the action sets is write-only ("wr": it reports nothing back), and the
     * write-only ones with the values the action sets.
     */
    public static Pair<Boolean, Map<String, Object>> isAllModeWR(String devId, Map<String, ?> executorProperty) {
        DeviceBean device = getDevice(devId);
        Map<String, Object> wr = new LinkedHashMap<>();
        if (device != null) {
            for (Map.Entry<String, ?> dp : executorProperty.entrySet()) {
                SchemaBean schema = device.getSchemaMap().get(dp.getKey());
                if (schema != null && "wr".equals(schema.getMode())) wr.put(dp.getKey(), dp.getValue());
            }
        }
        // The flag needs a non-empty action with every entry matched, so an empty map or an
        // unknown device gives false. Example: action {"1": true, "2": 50}, with dp 1 in mode "wr"
        // and dp 2 not, gives (false, {"1": true}).
        return new Pair<>(!executorProperty.isEmpty() && wr.size() == executorProperty.size(), wr);
    }

    /**
     * Whether the device already holds every value the action sets (it then reports no change), and
     * the data points that already hold their value.
     */
    public static Pair<Boolean, Map<String, Object>> isAllDeviceDpOk(String devId, Map<String, ?> executorProperty) {
        DeviceBean device = getDevice(devId);
        Map<String, Object> ok = new LinkedHashMap<>();
        if (device != null) {
            for (Map.Entry<String, ?> dp : executorProperty.entrySet()) {
                Object value = device.getDps().get(dp.getKey());
                // Both sides go through String.valueOf, so 50 matches "50" and true matches
                // "true". A data point the device has no value for never counts.
                if (value != null && Objects.equals(String.valueOf(value), String.valueOf(dp.getValue()))) {
                    ok.put(dp.getKey(), dp.getValue());
                }
            }
        }
        return new Pair<>(!executorProperty.isEmpty() && ok.size() == executorProperty.size(), ok);
    }
}
