// Stand-in for the device-cloud SDK's UuidInfo: the product information a Matter device advertises.
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class UuidInfo implements Serializable {
    public String uuid;
    public String counter;
    public String encryptedData;
    /** Set when the device keeps its node id across pairings (a gateway). */
    public boolean nodeIdReuseFlag;
}
