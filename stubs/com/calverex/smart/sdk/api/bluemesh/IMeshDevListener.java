// Stand-in for the device-cloud SDK's IMeshDevListener (see ThingHomeSdk.kt): what a mesh network reports.
package com.calverex.smart.sdk.api.bluemesh;

import java.util.List;

public interface IMeshDevListener {
    void onDpUpdate(String nodeId, String dpStr, boolean isFromLocal);

    void onStatusChanged(List<String> onlines, List<String> offlines, String fromGwId);

    void onNetworkStatusChanged(String meshId, boolean status);

    void onRawDataUpdate(byte[] rawData);

    void onDevInfoUpdate(String devId);

    void onRemoved(String devId);
}
