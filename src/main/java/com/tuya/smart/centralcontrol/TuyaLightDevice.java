/*
 * Wraps one device id as a light with a 0–100 percent model for brightness, colour temperature and
 * saturation/value, a fixed scene set, and on/off and work-mode controls. Each command looks up
 * the matching function in the inherited standardConfig through selectDpCode, scales the percent
 * into the range from the product schema or a fixed base, and publishes it under its standard
 * code. The state read goes the other way: raw dps are mapped from dp id to code, each known code
 * is scaled back to percent and collected into one LightDataPoint. Most commands report "-1"
 * errors through the callback when standardConfig is null or the device lacks the function.
 */
package com.tuya.smart.centralcontrol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductStandardConfig;
import com.tuya.smart.sdk.bean.ProductStandardConfig.FunctionSchemaBean;
import com.tuya.smart.sdk.centralcontrol.api.ILightListener;
import com.tuya.smart.sdk.centralcontrol.api.ITuyaLightDevice;
import com.tuya.smart.sdk.centralcontrol.api.bean.DpIdCodeBean;
import com.tuya.smart.sdk.centralcontrol.api.bean.LightDataPoint;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightMode;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightScene;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightType;
import com.tuya.smart.sdk.centralcontrol.parser.bean.LightColourData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Light control on top of TuyaBaseDevice, which supplies devId, standardConfig, publishCommands,
 * publishDps and registerDevListener used throughout.
 */
public class TuyaLightDevice extends TuyaBaseDevice implements ITuyaLightDevice {

    /**
     * Maps a 0–100 percent to the raw range of one dp, found by dp code in the product's
     * dpCodeSchemaMap. It returns null, not an error, when the product, schema info, schema entry,
     * min or max is missing; callers treat null as "function not supported".
     */
    private Integer calculateNumericalValue(String dpCode, int brightness) {
        ProductBean productBean = getProductBean();
        if (productBean == null) {
            return null;
        }

        ProductBean.SchemaInfo schemaInfo = productBean.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }

        Map<String, SchemaBean> dpCodeSchemaMap = schemaInfo.getDpCodeSchemaMap();
        SchemaBean schemaBean = dpCodeSchemaMap.get(dpCode);
        if (schemaBean == null) {
            return null;
        }

        // The schema's property field is JSON text; min and max are read from it as loose values,
        // so they may arrive as numbers or strings.
        HashMap<String, Object> property = JSON.parseObject(schemaBean.property, new TypeReference<HashMap<String, Object>>() {
        });

        Integer min = getIntProperty(property, "min");
        Integer max = getIntProperty(property, "max");
        if (min == null || max == null) {
            return null;
        } else {
            return toValue(brightness, min, max);
        }
    }

    /**
     * Inverse of calculateNumericalValue: turns a raw reading into a 0–100 percent. Unlike it, the
     * schema is looked up in getSchemaMap() by the key the caller passes, which is the dp id from
     * selectDpCode. Any missing step returns null, and the caller then leaves the field unset.
     */
    private Integer calculatePercentageValue(String dpCode, int brightness) {
        ProductBean productBean = getProductBean();
        if (productBean == null) {
            return null;
        }

        ProductBean.SchemaInfo schemaInfo = productBean.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }

        Map<String, SchemaBean> dpCodeSchemaMap = schemaInfo.getSchemaMap();
        SchemaBean schemaBean = dpCodeSchemaMap.get(dpCode);
        if (schemaBean == null) {
            return null;
        }

        HashMap<String, Object> property = JSON.parseObject(schemaBean.property, new TypeReference<HashMap<String, Object>>() {
        });

        Integer min = getIntProperty(property, "min");
        Integer max = getIntProperty(property, "max");
        if (min == null || max == null) {
            return null;
        } else {
            return toPercent(brightness, min, max);
        }
    }

    /**
     * Builds the light state from the device's cached dps. The dps are keyed by dp id and are
     * first re-keyed to standard codes; each code is then matched to a function schema, and codes
     * with no match are skipped. Fields for dps that are absent, of the wrong type or unrecognised
     * keep the defaults of a new LightDataPoint. It returns null only when there are no dps at all
     * or none convert.
     */
    private LightDataPoint convertDps2LightDataPoint(DeviceBean deviceBean) {
        Map<String, Object> dps = deviceBean.getDps();
        if (dps == null || dps.isEmpty()) {
            return null;
        }

        Map<String, Object> dpCodes = PluginManager
                .service(ITuyaDevicePlugin.class)
                .getDataInstance()
                .getStandardConverter()
                .convertIdToCodeMap(dps, devId);
        if (dpCodes.isEmpty()) {
            return null;
        }

        LightDataPoint lightDataPoint = new LightDataPoint();
        for (Map.Entry<String, Object> entry : dpCodes.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Without a standard config no code can be matched, so every entry is skipped and an
            // empty LightDataPoint comes back.
            DpIdCodeBean dpIdCodeBean = standardConfig == null ? null : selectDpCode(standardConfig, key);
            if (dpIdCodeBean == null) {
                continue;
            }
            switch (key) {
                case "bright_value":
                case "bright_value_v2":
                    if (value instanceof Integer) {
                        Integer percentageValue = calculatePercentageValue(dpIdCodeBean.dpId, (Integer) value);
                        if (percentageValue != null) {
                            lightDataPoint.brightness = percentageValue;
                        }

                    }
                    break;
                case "colour_data":
                    if (value instanceof String) {
                        String valueByCode = getColorData((String) value, dpIdCodeBean);
                        if (TextUtils.isEmpty(valueByCode)) {
                            // A continue inside this switch skips to the next map entry, as does
                            // each continue below.
                            continue;
                        }
                        LightColourData lightColourData = JSON.parseObject(valueByCode, LightColourData.class);
                        if (lightColourData == null) {
                            continue;
                        }
                        // Version 1 colour keeps S in 0..255 and V in 25..255. toPercent lifts V's
                        // floor to 1 percent because its range starts above zero: V=25 gives 1 and
                        // V=255 gives 100, while S=128 gives 50.
                        int sValue = lightColourData.getS();
                        int vValue = lightColourData.getV();
                        int sBaseNumber = 255;
                        int vBaseNumber = 25;
                        lightColourData.setS(toPercent(sValue, 0, sBaseNumber));
                        lightColourData.setV(toPercent(vValue, vBaseNumber, 255));
                        lightDataPoint.colorHSV = lightColourData;
                    }
                    break;
                case "colour_data_v2":
                    if (value instanceof String) {
                        String valueByCode = getColorData((String) value, dpIdCodeBean);
                        if (TextUtils.isEmpty(valueByCode)) {
                            continue;
                        }
                        LightColourData lightColourData = JSON.parseObject(valueByCode, LightColourData.class);
                        if (lightColourData == null) {
                            continue;
                        }
                        // Version 2 colour keeps S in 0..1000 and V in 10..1000. For example V=505
                        // gives (99*495/990)+1+0.5 = 50.5, truncated to 50 percent.
                        int sBaseNumber = 1000;
                        int vBaseNumber = 10;
                        int sValue = lightColourData.getS();
                        int vValue = lightColourData.getV();
                        lightColourData.setS(toPercent(sValue, 0, sBaseNumber));
                        lightColourData.setV(toPercent(vValue, vBaseNumber, 1000));
                        lightDataPoint.colorHSV = lightColourData;
                    }
                    break;
                case "temp_value":
                case "temp_value_v2":
                    if (value instanceof Integer) {
                        Integer percentageValue = calculatePercentageValue(dpIdCodeBean.dpId, (Integer) value);
                        if (percentageValue != null) {
                            lightDataPoint.colorTemperature = percentageValue;
                        }
                    }
                    break;
                case "scene_data":
                    if (value instanceof String) {
                        String sceneTag = (String) value;
                        // These four strings must stay the same as the ones scene() sends for
                        // scene_data, or a scene that was set would not be recognised when read
                        // back. Any other string leaves scene unset.
                        if (sceneTag.equals("bd76000168ffff")) {
                            lightDataPoint.scene = LightScene.SCENE_GOODNIGHT;
                        } else if (sceneTag.equals("fffcf70168ffff")) {
                            lightDataPoint.scene = LightScene.SCENE_READ;
                        } else if (sceneTag.equals("cf38000168ffff")) {
                            lightDataPoint.scene = LightScene.SCENE_WORK;
                        } else if (sceneTag.equals("3855b40168ffff")) {
                            lightDataPoint.scene = LightScene.SCENE_CASUAL;
                        }
                    }
                    break;
                case "scene_data_v2":
                    if (value instanceof String) {
                        String sceneTag = (String) value;
                        // Only the first two characters are read. This matches both the two-digit
                        // Sig values and the longer payloads sent by scene(), which all start with
                        // the same index.
                        if (sceneTag.startsWith("00")) {
                            lightDataPoint.scene = LightScene.SCENE_GOODNIGHT;
                        } else if (sceneTag.startsWith("01")) {
                            lightDataPoint.scene = LightScene.SCENE_READ;
                        } else if (sceneTag.startsWith("02")) {
                            lightDataPoint.scene = LightScene.SCENE_WORK;
                        } else if (sceneTag.startsWith("03")) {
                            lightDataPoint.scene = LightScene.SCENE_CASUAL;
                        }
                    }
                    break;
                case "switch_led":
                    if (value instanceof Boolean) {
                        lightDataPoint.powerSwitch = (Boolean) value;
                    }
                    break;
                case "work_mode":
                    if (value instanceof String) {
                        String workModeStr = (String) value;
                        LightMode lightMode;
                        switch (workModeStr) {
                            case "white":
                                lightMode = LightMode.MODE_WHITE;
                                break;
                            case "colour":
                                lightMode = LightMode.MODE_COLOUR;
                                break;
                            case "scene":
                                lightMode = LightMode.MODE_SCENE;
                                break;
                            default:
                                // An unknown mode string skips the rest of this entry, so workMode
                                // stays unset rather than being guessed.
                                continue;
                        }
                        lightDataPoint.workMode = lightMode;
                    }
                    break;
                default:
                    break;
            }
        }
        return lightDataPoint;
    }

    /**
     * Finds the status schema whose dpCode matches the selected dp and lets DpCodeConverter decode
     * the raw colour string into a map keyed by standard code. It returns the entry for the
     * selected standard code, which may be null. If no status schema matches, the result is an
     * empty string, and callers skip that entry either way.
     */
    private String getColorData(String value, DpIdCodeBean dpIdCodeBean) {
        String valueByCode = "";
        Iterator<ProductStandardConfig.StatusSchemaBean> iterator = standardConfig.statusSchemaList.iterator();
        // The outer loop runs at most once. The inner loop either returns the empty string when
        // the list runs out or stops at the first match, and that match always returns.
        while (true) {
            ProductStandardConfig.StatusSchemaBean statusSchemaBean;
            do {
                if (!iterator.hasNext()) {
                    return valueByCode;
                }

                statusSchemaBean = iterator.next();
            } while (!TextUtils.equals(statusSchemaBean.dpCode, dpIdCodeBean.dpCode));

            DpCodeConverter dpCodeConverter = new DpCodeConverter();
            // dpId is held as text, so it must be a decimal integer here; otherwise parseInt
            // throws NumberFormatException.
            Map<String, String> infos = dpCodeConverter.convert(statusSchemaBean, Integer.parseInt(dpIdCodeBean.dpId), value);
            return infos.get(dpIdCodeBean.standardCode);
        }
    }

    /**
     * Reads one key from the parsed property map as an Integer. String.valueOf turns a missing key
     * into the text "null", which is why that text is rejected next to the empty check. A value
     * that is not integer text, such as "1.5", makes parseInt throw.
     */
    private Integer getIntProperty(HashMap<String, Object> property, String min) {
        String minValue = String.valueOf(property.get(min));
        if (!TextUtils.equals(minValue, "null") && !TextUtils.isEmpty(minValue)) {
            return Integer.parseInt(minValue);
        }
        return null;
    }

    /**
     * Resolves the product through the device's own productId in the home data cache. Null comes
     * back when the data manager or the device bean is unavailable.
     */
    private ProductBean getProductBean() {
        ITuyaHomeDataManager homeDataManager =
                PluginManager.service(ITuyaDevicePlugin.class)
                        .getDataInstance();
        if (homeDataManager == null) {
            return null;
        }

        DeviceBean deviceBean = homeDataManager.getDeviceBean(devId);
        if (deviceBean == null) {
            return null;
        }

        return homeDataManager.getProductBean(deviceBean.getProductId());
    }

    /**
     * True only when the product named by standardConfig.productId is cached and reports Sig Mesh.
     * Any missing link gives false, which sends scene() down the non-Sig path.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean isSigLight() {
        if (standardConfig == null) {
            return false;
        }

        ITuyaHomeDataManager homeDataManager =
                PluginManager.service(ITuyaDevicePlugin.class)
                        .getDataInstance();
        if (homeDataManager == null) {
            return false;
        }

        ProductBean productBean = homeDataManager.getProductBean(standardConfig.productId);
        if (productBean == null) {
            return false;
        }

        return productBean.hasSigMesh();
    }

    public TuyaLightDevice(String devId) {
        super(devId);
    }

    /**
     * Single-code lookup used when reading state; the code is passed as both the primary and the
     * secondary match.
     */
    private DpIdCodeBean selectDpCode(ProductStandardConfig standardConfig, String standardCode) {
        return selectDpCode(standardConfig, standardCode, standardCode);
    }

    /**
     * Returns the dp id and dp code behind the first function schema whose standardCode equals
     * either argument, or null if none does. A function bound to exactly two dps, one of them
     * work_mode, yields the other dp. Otherwise the first entry of the relation map in HashMap
     * iteration order is used. A schema with an empty relation map is passed over and the search
     * goes on. The same bean is filled on each pass, so standardCode may hold an earlier match's
     * code until a return.
     */
    private DpIdCodeBean selectDpCode(ProductStandardConfig standardConfig, String standardCode, String secondaryCode) {
        DpIdCodeBean dpIdCodeBean = new DpIdCodeBean();

        for (FunctionSchemaBean functionSchemaBean :
                standardConfig.functionSchemaList) {
            if (TextUtils.equals(functionSchemaBean.standardCode, standardCode)
                    || TextUtils.equals(functionSchemaBean.standardCode, secondaryCode)) {
                dpIdCodeBean.standardCode = functionSchemaBean.standardCode;
                Map.Entry<String, String> entry = null;
                HashMap<String, String> relationDpIdMaps = functionSchemaBean.relationDpIdMaps;
                if (relationDpIdMaps.size() == 2) {
                    if (relationDpIdMaps.get("work_mode") != null) {
                        for (Map.Entry<String, String> relationEntry :
                                relationDpIdMaps.entrySet()) {
                            if (!TextUtils.equals(relationEntry.getKey(), "work_mode")) {
                                entry = relationEntry;
                                break;
                            }
                        }
                        // Reached only if both keys are work_mode, which a map cannot hold; kept
                        // as a guard before reading entry.
                        if (entry == null) {
                            continue;
                        }

                        dpIdCodeBean.dpCode = entry.getKey();
                        dpIdCodeBean.dpId = String.valueOf(entry.getValue());
                        return dpIdCodeBean;
                    }
                }

                // Takes whatever entry the iteration yields first, so for maps with several
                // non-work_mode dps the choice follows hash order, not insertion order.
                for (Map.Entry<String, String> relationEntry :
                        relationDpIdMaps.entrySet()) {
                    entry = relationEntry;
                    break;
                }
                if (entry == null) {
                    continue;
                }
                dpIdCodeBean.dpCode = entry.getKey();
                dpIdCodeBean.dpId = String.valueOf(entry.getValue());
                return dpIdCodeBean;
            }
        }

        return null;
    }

    /**
     * Scales raw v from x..y into 1..100 when x > 0, or 0..100 when x is 0, rounding half up and
     * clamping at both ends. Example: v=500, x=10, y=1000 gives 99*490/990 + 1 + 0.5 = 50.5, which
     * becomes 50. If x equals y the division is by zero in double arithmetic, and the clamps then
     * decide the result.
     */
    private int toPercent(int v, int x, int y) {
        int addNumber = (x > 0) ? 1 : 0;
        int z = (int) ((100.0 - addNumber) * (v - x) / (y - x) + addNumber + 0.5);
        if (z < addNumber) {
            z = addNumber;
        }
        if (z > 100) {
            z = 100;
        }
        return z;
    }

    /**
     * Inverse of toPercent: maps percent v back into x..y, rounding half up and clamping to [x,
     * y]. Example: v=50, x=10, y=1000 gives 49*990/99 + 10 + 0.5 = 500.5, which becomes 500. With
     * x=0, v=50 and y=255 it gives 127.5 + 0.5, so 128.
     */
    private int toValue(int v, int x, int y) {
        int delNumber = (x > 0) ? 1 : 0;
        // The product (v - delNumber) * (y - x) is int arithmetic, computed before the division in
        // double.
        int z = (int) ((v - delNumber) * (y - x) / (100.0 - delNumber) + x + 0.5);
        if (z < x) {
            z = x;
        }
        if (z > y) {
            return y;
        } else {
            return z;
        }
    }

    /**
     * Sets brightness from a percent, using whichever of bright_value and bright_value_v2 the
     * product defines first. The input is not range-checked; toValue clamps it instead, so 150
     * against min 10 and max 1000 computes to 1500 and is sent as 1000.
     */
    @Override
    public void brightness(int brightness, IResultCallback callback) {
        if (standardConfig == null) {
            callback.onError("-1", "can not get standard product config.");
            return;
        }

        DpIdCodeBean dpIdCodeBean = selectDpCode(standardConfig, "bright_value", "bright_value_v2");
        if (dpIdCodeBean == null) {
            callback.onError("-1", "This device not support such function.");
            return;
        }

        // The schema is looked up by the dp code chosen in selectDpCode, while the command is
        // keyed by the standard code on the next step.
        Integer number = calculateNumericalValue(dpIdCodeBean.dpCode, brightness);

        if (number != null) {
            HashMap<String, Object> dpCodes = new HashMap<>();
            dpCodes.put(dpIdCodeBean.standardCode, number);
            L.d("TuyaLightDevice", "dpCodes: " + dpCodes);
            publishCommands(dpCodes, callback);
        } else {
            callback.onError("-1", "This device not support such function.");
        }
    }

    /**
     * Sends a colour from H as given and S, V as percents. S is scaled to 0..sBaseNumber and V
     * from vBaseNumber up to the same top, so colour_data gives 25..255 and colour_data_v2 gives
     * 10..1000.
     */
    @Override
    public void colorHSV(int h, int s, int v, IResultCallback callback) {
        if (standardConfig == null) {
            callback.onError("-1", "can not get standard product config.");
            return;
        }

        DpIdCodeBean dpIdCodeBean = selectDpCode(standardConfig, "colour_data", "colour_data_v2");
        if (dpIdCodeBean == null) {
            callback.onError("-1", "This device not support such function.");
            return;
        }

        LightColourData lightColourData = new LightColourData();
        lightColourData.setH(h);
        int sBaseNumber = 255;
        int vBaseNumber = 25;
        if (TextUtils.equals(dpIdCodeBean.standardCode, "colour_data_v2")) {
            sBaseNumber = 1000;
            vBaseNumber = 10;
        }
        lightColourData.setS(toValue(s, 0, sBaseNumber));
        lightColourData.setV(toValue(v, vBaseNumber, sBaseNumber));
        String valueStr = JSON.toJSONString(lightColourData);
        // Each function schema that is colour_data or colour_data_v2 is converted to dp form and
        // published on its own, and each publish reports to the same callback.
        for (FunctionSchemaBean functionSchemaBean :
                standardConfig.functionSchemaList) {
            if (functionSchemaBean.standardCode.equals("colour_data_v2")
                    || functionSchemaBean.standardCode.equals("colour_data")) {
                DpCodeConverter dpCodeConverter = new DpCodeConverter();
                Map<String, String> dpCodes = dpCodeConverter.convert(functionSchemaBean, valueStr);
                L.d("TuyaLightDevice", "dpCodes: " + dpCodes);
                publishDps(JSONObject.toJSONString(dpCodes), callback);
            }
        }
    }

    /**
     * Same flow as brightness, for temp_value or temp_value_v2, except that percents outside
     * 0..100 are rejected up front instead of clamped.
     */
    @Override
    public void colorTemperature(int temperature, IResultCallback callback) {
        if (temperature < 0 || temperature > 100) {
            callback.onError("-1", "Illegal status value.");
            return;
        }
        if (standardConfig == null) {
            callback.onError("-1", "can not get standard product config.");
            return;
        }

        DpIdCodeBean dpIdCodeBean = selectDpCode(standardConfig, "temp_value", "temp_value_v2");
        if (dpIdCodeBean == null) {
            callback.onError("-1", "This device not support such function.");
            return;
        }

        Integer number = calculateNumericalValue(dpIdCodeBean.dpCode, temperature);
        if (number != null) {
            HashMap<String, Object> dpCodes = new HashMap<>();
            dpCodes.put(dpIdCodeBean.standardCode, number);
            L.d("TuyaLightDevice", "dpCodes: " + dpCodes);
            publishCommands(dpCodes, callback);
        } else {
            callback.onError("-1", "This device not support such function.");
        }
    }

    /**
     * Reads the cached device and turns its dps into a LightDataPoint. Null comes back when the
     * data manager or device bean is unavailable, or when no dps convert.
     */
    @Override
    public LightDataPoint getLightDataPoint() {
        ITuyaHomeDataManager tuyaHomeDataManager = PluginManager
                .service(ITuyaDevicePlugin.class)
                .getDataInstance();

        if (tuyaHomeDataManager == null) {
            return null;
        }

        DeviceBean deviceBean = tuyaHomeDataManager.getDeviceBean(devId);
        if (deviceBean == null) {
            return null;
        }
        return convertDps2LightDataPoint(deviceBean);
    }

    /**
     * Classifies the light by which function codes the standard config lists: brightness adds 1,
     * temperature 2 and colour 4. The codes are matched with contains, so v2 codes count as well.
     * Only the sums 1, 3, 4, 5 and 7 map to a type. For example, brightness plus temp_value_v2
     * gives 3, which is TYPE_CW. Temperature alone gives 2, and a code listed twice adds twice;
     * both of these give DEFAULT.
     */
    @Override
    public LightType lightType() {
        if (standardConfig == null) {
            return LightType.DEFAULT;
        }

        int flag = 0;

        List<ProductStandardConfig.FunctionSchemaBean> functionSchemaBeans = standardConfig.functionSchemaList;
        if (functionSchemaBeans != null && !functionSchemaBeans.isEmpty()) {
            for (ProductStandardConfig.FunctionSchemaBean item :
                    functionSchemaBeans) {
                String functionCode = item.standardCode;
                if (functionCode.contains("bright_value")) {
                    flag += 1;
                } else if (functionCode.contains("temp_value")) {
                    flag += 2;
                } else if (functionCode.contains("colour_data")) {
                    flag += 4;
                }
            }
        }

        if (flag == 1) {
            return LightType.TYPE_C;
        } else if (flag == 3) {
            return LightType.TYPE_CW;
        } else if (flag == 4) {
            return LightType.TYPE_RGB;
        } else if (flag == 5) {
            return LightType.TYPE_RGBC;
        } else if (flag == 7) {
            return LightType.TYPE_RGBCW;
        }

        return LightType.DEFAULT;
    }

    /**
     * Publishes switch_led straight away, with no standardConfig or function check.
     */
    @Override
    public void powerSwitch(boolean power, IResultCallback callback) {
        HashMap<String, Object> dpCodes = new HashMap<>();
        dpCodes.put("switch_led", power);
        publishCommands(dpCodes, callback);
    }

    /**
     * Adapts an ILightListener to the device listener and forwards only events whose id equals
     * this device's devId. On a dp change the raw dp text is not passed on; the full state is read
     * again through getLightDataPoint, which may be null.
     */
    @Override
    public void registerLightListener(ILightListener listener) {
        registerDevListener(new IDevListener() {
            @Override
            public void onDevInfoUpdate(String s) {
                if (s.equals(devId)) {
                    listener.onDevInfoUpdate();
                }
            }

            @Override
            public void onDpUpdate(String s, String s1) {
                if (s.equals(devId)) {
                    listener.onDpUpdate(getLightDataPoint());
                }
            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {
                if (s.equals(devId)) {
                    listener.onNetworkStatusChanged(b);
                }
            }

            @Override
            public void onRemoved(String s) {
                if (s.equals(devId)) {
                    listener.onRemoved();
                }
            }

            @Override
            public void onStatusChanged(String s, boolean b) {
                if (s.equals(devId)) {
                    listener.onStatusChanged(b);
                }
            }
        });
    }

    /**
     * Sends one of four preset scenes. The payload depends on three choices, taken in order:
     * whether the product is a Sig Mesh light, then whether the function is scene_data or
     * scene_data_v2, then, for v2, the lightType(). A combination with no payload leaves value
     * empty, and that is reported as unsupported. This includes a DEFAULT light type and scene
     * values outside the four cases.
     */
    @Override
    public void scene(LightScene scene, IResultCallback callback) {
        if (standardConfig == null) {
            callback.onError("-1", "can not get standard product config.");
            return;
        }

        DpIdCodeBean dpIdCodeBean = selectDpCode(standardConfig, "scene_data", "scene_data_v2");
        if (dpIdCodeBean == null) {
            callback.onError("-1", "This device not support such function.");
            return;
        }

        String value = "";
        String standardCode = dpIdCodeBean.standardCode;

        // The Sig check comes before the standard-code check, so a Sig light sends the two-digit
        // index even when its function is scene_data.
        if (isSigLight()) {
            // 是sig蓝牙灯走SigMesh协议
            switch (scene) {
                case SCENE_CASUAL:
                    value = "03";
                    break;
                case SCENE_WORK:
                    value = "02";
                    break;
                case SCENE_READ:
                    value = "01";
                    break;
                case SCENE_GOODNIGHT:
                    value = "00";
                    break;
                default:
                    break;

            }
        } else {
            // These four fixed strings are matched exactly when the state is read back, so
            // changing one here means changing it in convertDps2LightDataPoint too.
            if (standardCode.equals("scene_data")) {
                switch (scene) {
                    case SCENE_CASUAL:
                        value = "3855b40168ffff";
                        break;
                    case SCENE_WORK:
                        value = "cf38000168ffff";
                        break;
                    case SCENE_READ:
                        value = "fffcf70168ffff";
                        break;
                    case SCENE_GOODNIGHT:
                        value = "bd76000168ffff";
                        break;
                    default:
                        break;
                }
            } else {
                // The v2 payloads differ by light type, and each begins with the same two-digit
                // scene index that the state reader checks as a prefix.
                LightType lightType = lightType();
                switch (lightType) {
                    case TYPE_C:
                        switch (scene) {
                            case SCENE_CASUAL:
                                value = "030e0d0000000000000001f403e8";
                                break;
                            case SCENE_WORK:
                                value = "020e0d0000000000000003e803e8";
                                break;
                            case SCENE_READ:
                                value = "010e0d0000000000000003e803e8";
                                break;
                            case SCENE_GOODNIGHT:
                                value = "000e0d0000000000000000c803e8";
                                break;
                            default:
                                break;
                        }
                        break;
                    case TYPE_CW:
                        switch (scene) {
                            case SCENE_CASUAL:
                                value = "030e0d0000000000000001f401f4";
                                break;
                            case SCENE_WORK:
                                value = "020e0d0000000000000003e803e8";
                                break;
                            case SCENE_READ:
                                value = "010e0d0000000000000003e801f4";
                                break;
                            case SCENE_GOODNIGHT:
                                value = "000e0d0000000000000000c80000";
                                break;
                            default:
                                break;
                        }
                        break;
                    case TYPE_RGB:
                        switch (scene) {
                            case SCENE_CASUAL:
                                value = "030e0d0000e80383031c00000000";
                                break;
                            case SCENE_WORK:
                                value = "020e0d00001403e803e800000000";
                                break;
                            case SCENE_READ:
                                value = "010e0d000084000003e800000000";
                                break;
                            case SCENE_GOODNIGHT:
                                value = "000e0d00002e03e802cc00000000";
                                break;
                            default:
                                break;
                        }
                        break;
                    case TYPE_RGBC:
                        switch (scene) {
                            case SCENE_CASUAL:
                                value = "030e0d0000000000000001f403e8";
                                break;
                            case SCENE_WORK:
                                value = "020e0d0000000000000003e803e8";
                                break;
                            case SCENE_READ:
                                value = "010e0d0000000000000003e803e8";
                                break;
                            case SCENE_GOODNIGHT:
                                value = "000e0d0000000000000000c803e8";
                                break;
                            default:
                                break;
                        }
                        break;
                    case TYPE_RGBCW:
                        switch (scene) {
                            case SCENE_CASUAL:
                                value = "030e0d0000000000000001f401f4";
                                break;
                            case SCENE_WORK:
                                value = "020e0d0000000000000003e803e8";
                                break;
                            case SCENE_READ:
                                value = "010e0d0000000000000003e801f4";
                                break;
                            case SCENE_GOODNIGHT:
                                value = "000e0d0000000000000000c80000";
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        if (TextUtils.isEmpty(value)) {
            callback.onError("-1", "This device not support such function.");
            return;
        }
        HashMap<String, Object> dpCodes = new HashMap<>();
        dpCodes.put(dpIdCodeBean.standardCode, value);
        L.d("TuyaLightDevice", "dpCodes: " + dpCodes);
        publishCommands(dpCodes, callback);
    }

    /**
     * Publishes work_mode directly, without checking standardConfig. Any enum value not listed
     * falls back to "white" through the initial value.
     */
    @Override
    public void workMode(LightMode workMode, IResultCallback callback) {
        HashMap<String, Object> dpCodes = new HashMap<>();
        String modeStr = "white";
        switch (workMode) {
            case MODE_COLOUR:
                modeStr = "colour";
                break;
            case MODE_WHITE:
                modeStr = "white";
                break;
            case MODE_SCENE:
                modeStr = "scene";
                break;
            default:
                break;

        }
        dpCodes.put("work_mode", modeStr);
        publishCommands(dpCodes, callback);
    }
}
