// Stand-in for the device-cloud SDK's MatterDiscoveryInfo: what an mDNS (DNS-SD) discovery found of a Matter device (the built code only holds it).
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class MatterDiscoveryInfo implements Serializable {
}
