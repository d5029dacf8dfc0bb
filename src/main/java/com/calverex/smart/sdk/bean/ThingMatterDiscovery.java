/*
 * Holds a discovered device's setup payload with display data (an icon URL string and a product
 * name), plus its device type. Payload, icon and name go through getters and setters. deviceType
 * is a public field with no accessor, so it is read and written directly.
 */
package com.calverex.smart.sdk.bean;

import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.io.Serializable;

public class ThingMatterDiscovery implements Serializable {
    private SetupPayload payload;
    private String iconUrlStr;
    private String productName;
    /**
     * No getter or setter exists for this field, but toString still prints it.
     */
    public MatterDeviceTypeEnum deviceType;

    public SetupPayload getPayload() {
        return payload;
    }

    public void setPayload(SetupPayload payload) {
        this.payload = payload;
    }

    public String getIconUrlStr() {
        return iconUrlStr;
    }

    public void setIconUrlStr(String iconUrlStr) {
        this.iconUrlStr = iconUrlStr;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return "ThingMatterDiscovery{" +
                "payload=" + payload +
                ", deviceType=" + deviceType +
                ", iconUrlStr='" + iconUrlStr + '\'' +
                ", productName='" + productName + '\'' +
                '}';
    }
}
