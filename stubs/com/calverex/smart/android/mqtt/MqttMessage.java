// Stand-in for the device-cloud SDK's MQTT message: its protocol number and JSON data.
package com.calverex.smart.android.mqtt;

import com.alibaba.fastjson.JSONObject;

public class MqttMessage {
    private final String dataId;
    private final int protocol;
    private final JSONObject data;

    public MqttMessage(String dataId, int protocol, JSONObject data) {
        this.dataId = dataId;
        this.protocol = protocol;
        this.data = data;
    }

    public String getDataId() { return dataId; }
    public int getProtocol() { return protocol; }
    public JSONObject getData() { return data; }
    public boolean isFromCloud() { return true; }
}
