// Stand-in for the device-cloud SDK's DpUpdateEventModel: an event-bus event that a device reported data points (the dps
// JSON, whether it came from the cloud, and the report time in seconds by device id).
package com.calverex.smart.interior.event;

import java.util.Map;

public class DpUpdateEventModel {
    public final String devId;
    public final String dps;
    public final boolean fromCloud;
    private Map<String, Long> dpsTime;

    public DpUpdateEventModel(String devId, String dps, boolean fromCloud) {
        this.devId = devId;
        this.dps = dps;
        this.fromCloud = fromCloud;
    }

    public Map<String, Long> getDpsTime() { return dpsTime; }
    public void setDpsTime(Map<String, Long> dpsTime) { this.dpsTime = dpsTime; }
}
