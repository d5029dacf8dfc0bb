// Stand-in for the device-cloud SDK's ConfigProductInfoBean (see ThingHomeSdk.kt): name and icon of a scanned device.
package com.calverex.smart.home.sdk.bean;

public class ConfigProductInfoBean {
    public String name;
    public String icon;

    public String getName() { return name; }
    public String getIcon() { return icon; }
}
