// Stand-in for the device-cloud SDK's SigMeshBean (see ThingHomeSdk.kt): a Bluetooth mesh network of a home.
package com.calverex.smart.sdk.bean;

public class SigMeshBean {
    public String meshId;

    public String getMeshId() { return meshId; }
}
