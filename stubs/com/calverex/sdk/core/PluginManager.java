// Stand-in for the device-cloud SDK's PluginManager: hands out the SDK's plugin services; the one the
// scene service uses, IThingDevicePlugin, is on the device-cloud stand-in: its event center's global
// listeners hear every device report of ThingCloud, its MQTT channel the messages of ThingCloud.sendMqtt.
package com.calverex.sdk.core;

import com.calverex.smart.android.mqtt.IThingMqttChannel;
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener;
import com.calverex.smart.home.sdk.ThingCloud;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.sdk.api.IDevListener;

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
        };

        @Override
        public IThingMqttChannel getMqttChannelInstance() {
            return channel;
        }

        @Override
        public EventCenter getEventCenter() {
            return eventCenter;
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> type) {
        return type == IThingDevicePlugin.class ? (T) DEVICE_PLUGIN : null;
    }
}
