// Stand-in for the device-cloud SDK's MatterProductInfoBean: the cloud's product information of a Matter device (the built code only hands it on).
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class MatterProductInfoBean implements Serializable {
}
