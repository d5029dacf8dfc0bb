// Stand-in for the device-cloud SDK's GwDevResp: a device a token search found, by its id.
package com.calverex.smart.interior.device.bean;

public class GwDevResp {
    public String gwId;

    public String getGwId() { return gwId; }
}
