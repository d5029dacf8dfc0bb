// Stand-in for the device-cloud SDK's ProductCloudFileBean: a product file the cloud keeps (data-point conversion config) (the built code only hands it on).
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class ProductCloudFileBean implements Serializable {
}
