// Stand-in for the Tuya device SDK's DeviceRespBean: a cached device record, its product and dp values by dp id.
package com.tuya.smart.interior.device.bean;

import java.util.Map;

public class DeviceRespBean {
    private final String productId;
    private final Map<String, Object> dps;

    public DeviceRespBean(String productId, Map<String, Object> dps) {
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
