// Stand-in for the device-cloud SDK's ThreadNetworkScanResult: a Thread network (its operational dataset) and the gateway that runs it.
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class ThreadNetworkScanResult implements Serializable {
    public String dataSet;
    public String gwId;

    public ThreadNetworkScanResult(String dataSet, String gwId) {
        this.dataSet = dataSet;
        this.gwId = gwId;
    }
}
