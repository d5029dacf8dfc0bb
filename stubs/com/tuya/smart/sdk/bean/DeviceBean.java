// Stand-in for the Tuya device SDK's DeviceBean: a device, its product and dp values by dp id.
package com.tuya.smart.sdk.bean;

import java.util.Map;

public class DeviceBean {
    private final String productId;
    private final Map<String, Object> dps;

    public DeviceBean(String productId, Map<String, Object> dps) {
        this.productId = productId;
        this.dps = dps;
    }

    public String getProductId() {
        return productId;
    }

    public Map<String, Object> getDps() {
        return dps;
    }
}
