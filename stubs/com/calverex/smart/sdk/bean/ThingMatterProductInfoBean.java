// Stand-in for the device-cloud SDK's ThingMatterProductInfoBean: the cloud's product information for a vendor and product id (the built code only hands it on).
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class ThingMatterProductInfoBean implements Serializable {
}
