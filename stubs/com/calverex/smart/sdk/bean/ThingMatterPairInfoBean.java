// Stand-in for the device-cloud SDK's ThingMatterPairInfoBean: the pairing information the cloud keeps for a Matter device
// (status 0 when it has one, and then the setup passcode).
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class ThingMatterPairInfoBean implements Serializable {
    public int status;
    public String passcode;
}
