package com.calverex.sdk.matter.bean;

import java.io.Serializable;

/**
 * A fabric the cloud allocates to a home for its Matter devices.
 */
public class FabricAllocBean implements Serializable {
}
