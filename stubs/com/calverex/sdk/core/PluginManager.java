// Stand-in for the device-cloud SDK's PluginManager: hands out the SDK's plugin services; the one the
// scene service uses, IThingDevicePlugin, is on the device-cloud stand-in: its event center's global
// listeners hear every device report of ThingCloud, its MQTT channel the messages of ThingCloud.sendMqtt,
// its device manager and caches read ThingCloud's devices. The stand-in cloud has no LAN and no MQTT link
// to devices: no LAN frames or gateway events come, and a message sent to a device fails.
package com.calverex.sdk.core;

import com.calverex.smart.android.mqtt.IThingMqttChannel;
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener;
import com.calverex.smart.home.sdk.ThingCloud;
import com.calverex.smart.home.sdk.ThingDataManager;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.device.IDeviceHardwareResponseListener;
import com.calverex.smart.interior.device.IThingDevListCacheManager;
import com.calverex.smart.interior.device.IThingDeviceDataCacheManager;
import com.calverex.smart.interior.device.IThingHardwareOnlineStatusListener;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingDeviceListManager;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private static final IThingDevicePlugin DEVICE_PLUGIN = new IThingDevicePlugin() {
        private final EventCenter eventCenter = new EventCenter() {
            @Override
            public void registerGlobalDevListener(IDevListener listener) {
                ThingCloud.INSTANCE.getGlobalListeners().add(listener);
            }

            @Override
            public void unregisterGlobalDevListener(IDevListener listener) {
                ThingCloud.INSTANCE.getGlobalListeners().remove(listener);
            }

            @Override
            public void unRegisterGlobalDevListener(IDevListener listener) {
                unregisterGlobalDevListener(listener);
            }
        };
        private final IThingMqttChannel channel = new IThingMqttChannel() {
            @Override
            public void registerMqttRetainChannelListener(IThingMqttRetainChannelListener listener) {
                ThingCloud.INSTANCE.getMqttListeners().add(listener);
            }

            @Override
            public void unRegisterMqttRetainChannelListener(IThingMqttRetainChannelListener listener) {
                ThingCloud.INSTANCE.getMqttListeners().remove(listener);
            }

            @Override
            public void sendDeviceMqttMessage(String devId, Map<String, Object> data, int protocol, IResultCallback callback) {
                callback.onError("MQTT_UNAVAILABLE", "No MQTT link to device " + devId);
            }
        };
        private final IThingDeviceListManager deviceManager = new IThingDeviceListManager() {
            @Override
            public void queryDev(String devId, IThingDataCallback<DeviceBean> callback) {
                DeviceBean device = ThingDataManager.INSTANCE.getDeviceBean(devId);
                if (device != null) {
                    callback.onSuccess(device);
                } else {
                    callback.onError("DEVICE_NOT_EXIST", "No such device");
                }
            }

            @Override
            public void queryDev(long homeId, String devId, IThingDataCallback<DeviceBean> callback) {
                queryDev(devId, callback);
            }

            @Override
            public void registerDeviceHardwareResponseListener(int frameType, IDeviceHardwareResponseListener listener) {
            }

            @Override
            public void unRegisterDeviceHardwareResponseListener(IDeviceHardwareResponseListener listener) {
            }

            @Override
            public void registerThingHardwareOnlineStatusListener(IThingHardwareOnlineStatusListener listener) {
            }
        };
        private final IThingDevListCacheManager devListCacheManager = new IThingDevListCacheManager() {
            @Override
            public DeviceBean getDev(String devId) {
                return ThingDataManager.INSTANCE.getDeviceBean(devId);
            }

            @Override
            public DeviceRespBean getDevRespBean(String devId) {
                return toResp(getDev(devId));
            }

            /** The device as the cloud sends it. */
            private DeviceRespBean toResp(DeviceBean device) {
                if (device == null) {
                    return null;
                }
                DeviceRespBean resp = new DeviceRespBean();
                resp.devId = device.devId;
                resp.productId = device.productId;
                resp.uuid = device.uuid;
                resp.localKey = device.localKey;
                resp.accessType = device.accessType;
                resp.matter = device.isMatter;
                resp.communication.communicationNode = device.communicationId != null ? device.communicationId : device.devId;
                resp.meta = device.meta;
                return resp;
            }

            @Override
            public List<DeviceBean> getDevList() {
                return ThingDataManager.INSTANCE.getDeviceList();
            }

            @Override
            public List<DeviceRespBean> getDevRespList() {
                List<DeviceRespBean> list = new ArrayList<>();
                for (DeviceBean device : getDevList()) {
                    list.add(toResp(device));
                }
                return list;
            }

            @Override
            public DeviceRespBean getSubDev(String gwId, String nodeId) {
                return null; // the stand-in cloud keeps no gateway topology
            }
        };
        private final IThingDeviceDataCacheManager dataCacheManager = devId -> {
            DeviceBean device = ThingDataManager.INSTANCE.getDeviceBean(devId);
            return device == null ? null : device.dps;
        };

        @Override
        public IThingMqttChannel getMqttChannelInstance() {
            return channel;
        }

        @Override
        public EventCenter getEventCenter() {
            return eventCenter;
        }

        @Override
        public IThingDeviceListManager getThingSmartDeviceInstance() {
            return deviceManager;
        }

        @Override
        public IThingDevListCacheManager getDevListCacheManager() {
            return devListCacheManager;
        }

        @Override
        public IThingDeviceDataCacheManager newThingDeviceDataCacheManager() {
            return dataCacheManager;
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> type) {
        return type == IThingDevicePlugin.class ? (T) DEVICE_PLUGIN : null;
    }
}
