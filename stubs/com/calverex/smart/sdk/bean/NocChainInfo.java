// Stand-in for the device-cloud SDK's NocChainInfo: an operational certificate chain the cloud issues, for the fabric it names.
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class NocChainInfo implements Serializable {
    public long fabricId;
}
