// Stand-in for the device-cloud SDK's ThingLocalNormalControlBean: a request sent to a device over the LAN: the device,
// its data, the LAN protocol version, the device's local key and the frame type.
package com.calverex.smart.interior.hardware;

public class ThingLocalNormalControlBean {
    public String devId;
    public Object data;
    public String lpv;
    public String localKey;
    public int frameType;

    public ThingLocalNormalControlBean setDevId(String devId) { this.devId = devId; return this; }
    public ThingLocalNormalControlBean setData(Object data) { this.data = data; return this; }
    public ThingLocalNormalControlBean setLpv(String lpv) { this.lpv = lpv; return this; }
    public ThingLocalNormalControlBean setLocalKey(String localKey) { this.localKey = localKey; return this; }
    public ThingLocalNormalControlBean setFrameTypeEnum(int frameType) { this.frameType = frameType; return this; }
}
