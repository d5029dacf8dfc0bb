// Stand-in for the device-cloud SDK's ThirdMatterActiveBean: the outcome of activating a third-party Matter device (its new device id).
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class ThirdMatterActiveBean implements Serializable {
    public String devId;
}
