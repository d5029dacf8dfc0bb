/*
 * Translates values between the standard function schema and raw device data points. The first
 * convert picks a function's data point and encodes the value for it; the second decodes a device
 * value under the status schema's standard code. Both go through toDevice or toStandard, which
 * change only colour data points and pass other values through.
 */
package com.tuya.smart.centralcontrol;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.sdk.bean.ProductStandardConfig;
import com.tuya.smart.sdk.centralcontrol.parser.bean.LightColourData;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts between a standard function's value and its data point's value on the device. A colour's
 * standard form is the JSON {"h":..,"s":..,"v":..}; a colour_data_v2 data point holds it as 12 hex
 * digits HHHHSSSSVVVV, a colour_data one as 14 hex digits RRGGBB0HHHSSVV. Other values pass unchanged.
 */
class DpCodeConverter {

    /**
     * To the device: the value for the function's data point (the one that is not work_mode),
     * keyed by its dp id; empty when the function has none.
     */
    Map<String, String> convert(ProductStandardConfig.FunctionSchemaBean functionSchemaBean, String value) {
        Map<String, String> dps = new HashMap<>();
        // Stops at the first entry that is not work_mode in the map's iteration order, so the
        // result holds at most one pair.
        for (Map.Entry<String, String> entry : functionSchemaBean.relationDpIdMaps.entrySet()) {
            if (!TextUtils.equals(entry.getKey(), "work_mode")) {
                dps.put(entry.getValue(), toDevice(entry.getKey(), value));
                break;
            }
        }
        return dps;
    }

    /**
     * From the device: the value of data point dpId in the status schema's standard form, keyed by
     * its standard code.
     */
    Map<String, String> convert(ProductStandardConfig.StatusSchemaBean statusSchemaBean, int dpId, String value) {
        Map<String, String> infos = new HashMap<>();
        infos.put(statusSchemaBean.standardCode, toStandard(statusSchemaBean.dpCode, value));
        return infos;
    }

    private static String toDevice(String dpCode, String value) {
        if (!isColour(dpCode)) {
            return value;
        }
        LightColourData colour = JSON.parseObject(value, LightColourData.class);
        if (dpCode.endsWith("_v2")) {
            // For example h 360, s 1000, v 1000 gives "016803e803e8".
            return String.format("%04x%04x%04x", colour.getH(), colour.getS(), colour.getV());
        }
        // s and v are scaled from 0–255 to 0–1 for the RGB prefix; h 0, s 255, v 255 gives
        // "ff00000000ffff".
        int rgb = Color.HSVToColor(new float[]{colour.getH(), colour.getS() / 255f, colour.getV() / 255f});
        return String.format("%06x%04x%02x%02x", rgb & 0xffffff, colour.getH(), colour.getS(), colour.getV());
    }

    private static String toStandard(String dpCode, String value) {
        if (!isColour(dpCode)) {
            return value;
        }
        LightColourData colour = new LightColourData();
        boolean v2 = dpCode.endsWith("_v2");
        // A null value, or one of the wrong length (12 digits for v2, 14 otherwise), yields null
        // rather than a colour.
        if (value == null || value.length() != (v2 ? 12 : 14)) {
            return null;
        }
        // v2 reads three 4-digit fields from the start; the other form skips the 6 RGB digits,
        // then reads a 4-digit hue and two 2-digit fields.
        int start = v2 ? 0 : 6;
        int width = v2 ? 4 : 2;
        colour.setH(Integer.parseInt(value.substring(start, start + 4), 16));
        colour.setS(Integer.parseInt(value.substring(start + 4, start + 4 + width), 16));
        colour.setV(Integer.parseInt(value.substring(start + 4 + width, start + 4 + 2 * width), 16));
        return JSON.toJSONString(colour);
    }

    private static boolean isColour(String dpCode) {
        return dpCode != null && dpCode.startsWith("colour_data");
    }
}
