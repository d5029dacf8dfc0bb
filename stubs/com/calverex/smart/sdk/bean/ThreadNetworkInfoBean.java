// Stand-in for the device-cloud SDK's ThreadNetworkInfoBean: a Thread border router's network as its gateway reports it:
// the operational dataset (hex) and the extended PAN id.
package com.calverex.smart.sdk.bean;

public class ThreadNetworkInfoBean {
    private String dataSet;
    private String extendedPanId;

    public String getDataSet() { return dataSet; }
    public void setDataSet(String dataSet) { this.dataSet = dataSet; }
    public String getExtendedPanId() { return extendedPanId; }
    public void setExtendedPanId(String extendedPanId) { this.extendedPanId = extendedPanId; }
}
