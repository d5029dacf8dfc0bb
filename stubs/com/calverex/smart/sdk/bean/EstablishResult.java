// Stand-in for the device-cloud SDK's EstablishResult: the outcome of a session set-up with a Matter device:
// its network type, node id, the Wi-Fi networks it sees and the Thread network offered to it.
package com.calverex.smart.sdk.bean;

import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.io.Serializable;
import java.util.List;

public class EstablishResult implements Serializable {
    public MatterDeviceTypeEnum typeEnum;
    public long nodeId;
    public List<WiFiScanResult> wiFiScanResults;
    public ThreadNetworkScanResult threadNetworkScanResult;

    public EstablishResult(MatterDeviceTypeEnum typeEnum, long nodeId, List<WiFiScanResult> wiFiScanResults,
                           ThreadNetworkScanResult threadNetworkScanResult) {
        this.typeEnum = typeEnum;
        this.nodeId = nodeId;
        this.wiFiScanResults = wiFiScanResults;
        this.threadNetworkScanResult = threadNetworkScanResult;
    }
}
