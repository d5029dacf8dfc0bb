// Stand-in for the device-cloud SDK's MatterProductInfoBean: the cloud's product information of a Matter device
// (its product id and access type: 0 for the vendor's own devices, else third party).
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class MatterProductInfoBean implements Serializable {
    private String productId;
    private int accessType;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public int getAccessType() { return accessType; }
    public void setAccessType(int accessType) { this.accessType = accessType; }
}
