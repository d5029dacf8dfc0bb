// Stand-in for the device-cloud SDK's IThingMqttInterceptListener: a listener of the retained MQTT channel that may take a
// message for itself (onMessageIntercept true) before it is handed on to onMessageReceived.
package com.calverex.smart.android.mqtt;

public interface IThingMqttInterceptListener extends IThingMqttRetainChannelListener {
    boolean onMessageIntercept(MqttMessageBean messageBean);

    void onMessageReceived(MqttMessageBean messageBean);

    @Override
    default void onMessageReceived(MqttMessage message) {
        if (!onMessageIntercept(message)) {
            onMessageReceived((MqttMessageBean) message);
        }
    }
}
