// Stand-in for the device-cloud SDK's NocChainInfo: an operational certificate chain the cloud issues (the built code only hands it on).
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class NocChainInfo implements Serializable {
}
