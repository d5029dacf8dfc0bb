package com.calverex.sdk.matter.bean;

import java.io.Serializable;

/**
 * A fabric's certificate chain (ICAC) as the cloud issues it.
 */
public class FabricInfo implements Serializable {
}
