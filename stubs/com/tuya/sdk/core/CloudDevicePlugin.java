// Stand-in for the Tuya device SDK's device plugin, on the device-cloud stand-in (ThingHomeSdk /
// ThingCloud): its devices, their products' data point schemas and standard configs (standard code ->
// dp code -> dp id), and device instances that publish through it. Calls the stand-in devices do not
// have answer NOT_SUPPORTED (or throw, where there is no callback).
package com.tuya.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.enums.ThingDevicePublishModeEnum;
import com.tuya.smart.android.device.api.IGetDataPointStatCallback;
import com.tuya.smart.android.device.api.IPropertyCallback;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.DataPointTypeEnum;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.IWarningMsgListener;
import com.tuya.smart.home.sdk.callback.ITuyaDeviceUpgradeStatusCallback;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IDeviceListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductStandardConfig;
import com.tuya.smart.sdk.enums.TYDevicePublishModeEnum;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CloudDevicePlugin implements ITuyaDevicePlugin, ITuyaHomeDataManager, ITuyaHomeDataManager.IStandardConverter {
    /** productId -> a device of that product, as last read */
    private final Map<String, com.calverex.smart.sdk.bean.DeviceBean> products = new HashMap<>();

    @Override
    public ITuyaDevice newDeviceInstance(String devId) {
        return new CloudDevice(devId);
    }

    @Override
    public ITuyaHomeDataManager getDataInstance() {
        return this;
    }

    /**
     * Only this method fills products, so getProductBean and getStandardProductConfig give null
     * for a product until one of its devices has been read through getDevRespBean or
     * getDeviceBean; the SDK's home cache does not depend on such a read first.
     */
    private synchronized com.calverex.smart.sdk.bean.DeviceBean device(String devId) {
        com.calverex.smart.sdk.bean.DeviceBean device = ThingHomeSdk.getDataInstance().getDeviceBean(devId);
        if (device != null && device.productId != null) products.put(device.productId, device);
        return device;
    }

    /** The dp values as the SDK parses them: whole numbers as Integer. */
    private static Map<String, Object> values(Map<String, Object> dps) {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> e : dps.entrySet()) {
            Object v = e.getValue();
            values.put(e.getKey(), v instanceof Long || v instanceof Double && (Double) v == Math.rint((Double) v)
                    ? Integer.valueOf(((Number) v).intValue()) : v);
        }
        return values;
    }

    @Override
    public DeviceRespBean getDevRespBean(String devId) {
        com.calverex.smart.sdk.bean.DeviceBean d = device(devId);
        return d == null ? null : new DeviceRespBean(d.productId, values(d.dps));
    }

    @Override
    public DeviceBean getDeviceBean(String devId) {
        com.calverex.smart.sdk.bean.DeviceBean d = device(devId);
        return d == null ? null : new DeviceBean(d.productId, values(d.dps));
    }

    @Override
    public synchronized ProductBean getProductBean(String productId) {
        com.calverex.smart.sdk.bean.DeviceBean d = products.get(productId);
        if (d == null) return null;
        ProductBean product = new ProductBean();
        for (com.calverex.smart.android.device.bean.SchemaBean s : d.schemaMap.values()) {
            SchemaBean schema = new SchemaBean();
            schema.id = s.id;
            schema.code = s.code;
            schema.property = s.property;
            product.getSchemaInfo().schemaMap.put(s.id, schema);
            product.getSchemaInfo().dpCodeSchemaMap.put(s.code, schema);
        }
        return product;
    }

    @Override
    public synchronized ProductStandardConfig getStandardProductConfig(String productId) {
        com.calverex.smart.sdk.bean.DeviceBean d = products.get(productId);
        if (d == null) return null;
        ProductStandardConfig config = new ProductStandardConfig();
        config.productId = productId;
        for (com.calverex.smart.sdk.bean.DeviceBean.FunctionSchema f : d.productStandardConfig.functionSchemaList) {
            ProductStandardConfig.FunctionSchemaBean function = new ProductStandardConfig.FunctionSchemaBean();
            function.standardCode = f.standardCode;
            for (Map.Entry<String, Integer> r : f.relationDpIdMaps.entrySet()) {
                function.relationDpIdMaps.put(r.getKey(), String.valueOf(r.getValue()));
            }
            config.functionSchemaList.add(function);
            ProductStandardConfig.StatusSchemaBean status = new ProductStandardConfig.StatusSchemaBean();
            status.standardCode = f.standardCode;
            status.dpCode = dpCode(function);
            status.relationDpIdMaps = function.relationDpIdMaps;
            config.statusSchemaList.add(status);
        }
        return config;
    }

    /** The data point a function is carried by: the one that is not work_mode, unless it is work_mode itself. */
    private static String dpCode(ProductStandardConfig.FunctionSchemaBean function) {
        for (String code : function.relationDpIdMaps.keySet()) {
            if (!code.equals("work_mode") || function.relationDpIdMaps.size() == 1) return code;
        }
        return null;
    }

    @Override
    public IStandardConverter getStandardConverter() {
        return this;
    }

    @Override
    public Map<String, Object> convertIdToCodeMap(Map<String, Object> dps, String devId) {
        Map<String, Object> codes = new HashMap<>();
        DeviceRespBean d = getDevRespBean(devId);
        ProductStandardConfig config = d == null ? null : getStandardProductConfig(d.getProductId());
        if (config == null) return codes;
        for (ProductStandardConfig.FunctionSchemaBean f : config.functionSchemaList) {
            String id = f.relationDpIdMaps.get(dpCode(f));
            if (id != null && dps.containsKey(id)) codes.put(f.standardCode, dps.get(id));
        }
        return codes;
    }

    /** {standard code: value} to {dp id: value}; null when a code is not one of the device's functions. */
    private JSONObject toDps(String devId, Map<String, Object> commands) {
        DeviceRespBean d = getDevRespBean(devId);
        ProductStandardConfig config = d == null ? null : getStandardProductConfig(d.getProductId());
        if (config == null) return null;
        JSONObject dps = new JSONObject();
        try {
            for (Map.Entry<String, Object> c : commands.entrySet()) {
                String id = null;
                for (ProductStandardConfig.FunctionSchemaBean f : config.functionSchemaList) {
                    if (f.standardCode.equals(c.getKey())) id = f.relationDpIdMaps.get(dpCode(f));
                }
                if (id == null) return null;
                dps.put(id, c.getValue());
            }
        } catch (org.json.JSONException e) {
            return null;
        }
        return dps;
    }

    private final class CloudDevice implements ITuyaDevice {
        private final String devId;
        private final IThingDevice device;

        CloudDevice(String devId) {
            this.devId = devId;
            this.device = ThingHomeSdk.newDeviceInstance(devId);
        }

        private com.calverex.smart.sdk.api.IResultCallback result(IResultCallback callback) {
            return new com.calverex.smart.sdk.api.IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    callback.onError(code, error);
                }

                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }
            };
        }

        private void unsupported(IResultCallback callback) {
            callback.onError("NOT_SUPPORTED", "Not a call of the stand-in devices");
        }

        @Override
        public void publishCommands(Map<String, Object> map, IResultCallback callback) {
            JSONObject dps = toDps(devId, map);
            if (dps == null) {
                new Handler(Looper.getMainLooper()).post(
                        () -> callback.onError("DP_NOT_EXIST", "No standard function for " + map.keySet()));
                return;
            }
            publishDps(dps.toString(), callback);
        }

        @Override
        public void publishDps(String s, IResultCallback callback) {
            device.publishDps(s, ThingDevicePublishModeEnum.ThingDevicePublishModeAuto, result(callback));
        }

        /**
         * The mode argument is ignored and every publish goes out in auto mode, whereas the SDK
         * sends by the mode it is given.
         */
        @Override
        public void publishDps(String s, TYDevicePublishModeEnum mode, IResultCallback callback) {
            publishDps(s, callback);
        }

        @Override
        public void registerDevListener(IDevListener listener) {
            device.registerDevListener(new com.calverex.smart.sdk.api.IDevListener() {
                @Override
                public void onDpUpdate(String devId, String dpStr) {
                    listener.onDpUpdate(devId, dpStr);
                }

                @Override
                public void onRemoved(String devId) {
                    listener.onRemoved(devId);
                }

                @Override
                public void onStatusChanged(String devId, boolean online) {
                    listener.onStatusChanged(devId, online);
                }

                @Override
                public void onNetworkStatusChanged(String devId, boolean status) {
                    listener.onNetworkStatusChanged(devId, status);
                }

                @Override
                public void onDevInfoUpdate(String devId) {
                    listener.onDevInfoUpdate(devId);
                }
            });
        }

        @Override
        public void unRegisterDevListener() {
            device.unRegisterDevListener();
        }

        @Override
        public void removeDevice(IResultCallback callback) {
            device.removeDevice(result(callback));
        }

        @Override
        public void renameDevice(String s, IResultCallback callback) {
            device.renameDevice(s, result(callback));
        }

        @Override
        public void onDestroy() {
            device.onDestroy();
        }

        /**
         * Always false here, whether or not the device is reachable; the SDK reports whether its
         * MQTT connection is up.
         */
        @Override
        public boolean isMqttConnect() {
            return false;
        }

        @Override
        public void getDp(String s, IResultCallback callback) {
            unsupported(callback);
        }

        @Override
        public void getDpList(List<String> list, IResultCallback callback) {
            unsupported(callback);
        }

        @Override
        public void getInitiativeQueryDpsInfoWithDpsArray(List<Integer> list, IResultCallback callback) {
            unsupported(callback);
        }

        @Override
        public void queryData(String s, IResultCallback callback) {
            unsupported(callback);
        }

        @Override
        public void resetFactory(IResultCallback callback) {
            unsupported(callback);
        }

        @Override
        public void saveDeviceProperty(String s, String s1, IResultCallback callback) {
            unsupported(callback);
        }

        @Override
        public void getDataPointStat(DataPointTypeEnum type, long l, int i, String s, IGetDataPointStatCallback callback) {
            throw new UnsupportedOperationException("Not a call of the stand-in devices");
        }

        @Override
        public void getDeviceProperty(IPropertyCallback<Map> callback) {
            throw new UnsupportedOperationException("Not a call of the stand-in devices");
        }

        @Override
        public void registerDeviceListener(IDeviceListener listener) {
            throw new UnsupportedOperationException("Not a call of the stand-in devices");
        }

        @Override
        public void registerUpgradeStatusListener(ITuyaDeviceUpgradeStatusCallback callback) {
            throw new UnsupportedOperationException("Not a call of the stand-in devices");
        }

        @Override
        public void registerWarnMessageListener(IWarningMsgListener listener) {
            throw new UnsupportedOperationException("Not a call of the stand-in devices");
        }

        @Override
        public void requestWifiSignal(WifiSignalListener listener) {
            throw new UnsupportedOperationException("Not a call of the stand-in devices");
        }
    }
}
