// Stand-in for the device-cloud SDK's OpenFabricInfo: the fabric this phone's controller runs: the cloud's fabric id (gid),
// the Matter fabric id and the controller's node id in it.
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class OpenFabricInfo implements Serializable {
    public long gid;
    public long fabricId;
    public long nodeId;
}
