package com.calverex.sdk.matter.bean;

import java.io.Serializable;

/**
 * A fabric's certificate chain (ICAC) as the cloud issues it.
 */
public class FabricInfo implements Serializable {
    /** The fabric id. */
    public long fabricId;
    /** The controller's own (admin) node id on the fabric. */
    public long nodeId;
    /** The root certificate (RCAC), Base64 of its DER. */
    public String rcac;
    /** The intermediate certificate (ICAC), Base64 of its DER. */
    public String icac;
}
