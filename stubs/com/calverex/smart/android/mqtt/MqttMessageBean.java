// Stand-in for the device-cloud SDK's MqttMessageBean: an MQTT message: the device it comes from, its protocol number and
// JSON data (MqttMessage, the retained channel's message, is one).
package com.calverex.smart.android.mqtt;

import com.alibaba.fastjson.JSONObject;

public class MqttMessageBean {
    private final String dataId;
    private final int protocol;
    private final JSONObject data;

    public MqttMessageBean(String dataId, int protocol, JSONObject data) {
        this.dataId = dataId;
        this.protocol = protocol;
        this.data = data;
    }

    public String getDataId() { return dataId; }
    public int getProtocol() { return protocol; }
    public JSONObject getData() { return data; }
}
