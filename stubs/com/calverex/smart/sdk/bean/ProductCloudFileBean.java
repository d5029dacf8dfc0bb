// Stand-in for the device-cloud SDK's ProductCloudFileBean: a product file the cloud keeps (data-point conversion config):
// its key and where to download it.
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class ProductCloudFileBean implements Serializable {
    public String fileKey;
    public String url;
}
