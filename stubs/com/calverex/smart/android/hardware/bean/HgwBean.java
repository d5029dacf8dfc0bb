// Stand-in for the device-cloud SDK's HgwBean (see ThingHomeSdk.kt): a gateway found on the LAN.
package com.calverex.smart.android.hardware.bean;

public class HgwBean {
    public String gwId;
    public String productKey;

    public String getGwId() { return gwId; }
}
