// Stand-in for the device-cloud SDK's listener of retained MQTT messages.
package com.calverex.smart.android.mqtt;

public interface IThingMqttRetainChannelListener {
    void onMessageReceived(MqttMessage message);
}
