// Stand-in for the device-cloud SDK's HgwBean (see ThingHomeSdk.kt): a gateway found on the LAN.
package com.calverex.smart.android.hardware.bean;

public class HgwBean {
    public String gwId;
    public String productKey;
    /** The gateway's LAN protocol version. */
    public String version;
    /** Its protocol abilities, one bit each (bit 0: it takes extended LAN frames). */
    public int proAbility;

    public String getGwId() { return gwId; }
    public String getVersion() { return version; }
}
