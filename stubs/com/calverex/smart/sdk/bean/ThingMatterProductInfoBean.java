// Stand-in for the device-cloud SDK's ThingMatterProductInfoBean: the cloud's product information for a vendor and product id (its name and icon).
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class ThingMatterProductInfoBean implements Serializable {
    public String name;
    public String icon;
}
