// Stand-in for the device-cloud SDK's MQTT message: its protocol number and JSON data (an MqttMessageBean from the cloud).
package com.calverex.smart.android.mqtt;

import com.alibaba.fastjson.JSONObject;

public class MqttMessage extends MqttMessageBean {
    public MqttMessage(String dataId, int protocol, JSONObject data) {
        super(dataId, protocol, data);
    }

    public boolean isFromCloud() { return true; }
}
