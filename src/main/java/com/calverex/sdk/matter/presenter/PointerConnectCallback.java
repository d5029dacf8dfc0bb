/*
 * Receives the result of a controller pointer request started by ConnectDeviceTask. It keeps
 * ConnectionStateManager in step with that result before forwarding it to the task's caller
 * callback: success stores a ConnectedNode under the operational name, and failure removes any
 * node stored there.
 */
package com.calverex.sdk.matter.presenter;

import chip.devicecontroller.GetConnectedDeviceCallbackJni;

import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.presenter.connect.bean.ConnectedNode;
import com.calverex.sdk.matterlib.ConnectionStateManager;
import com.calverex.smart.android.common.utils.L;

public class PointerConnectCallback implements GetConnectedDeviceCallbackJni.GetConnectedDeviceCallback {
    public final ConnectDeviceTask connectDeviceTask;

    public final String operationalName;

    public PointerConnectCallback(ConnectDeviceTask connectDeviceTask,
                                  String operationalName) {
        this.connectDeviceTask = connectDeviceTask;
        this.operationalName = operationalName;
    }

    @Override
    public void onConnectionFailure(final long devicePointer, Exception e) {
        L.w(TAG, "getConnectedDevicePointer onConnectionFailure fabricId="
                + connectDeviceTask.fabricId + " nodeId=" + connectDeviceTask.nodeId, e);
        // Removing the node on failure means a later ConnectDeviceTask for this name finds no
        // cached pointer and requests a new one.
        ConnectionStateManager.getInstance().removeConnectedNode(operationalName);
        if (connectDeviceTask.connectedDeviceCallback != null) {
            // The failure's pointer value and the exception message are passed on unchanged.
            connectDeviceTask.connectedDeviceCallback.onConnectionFailure(devicePointer, e.getMessage());
        }
    }

    @Override
    public void onDeviceConnected(final long devicePointer) {
        L.d(TAG, "getConnectedDevicePointer onDeviceConnected fabricId="
                + connectDeviceTask.fabricId + " nodeId=" + connectDeviceTask.nodeId);
        // The devId comes from the manager's operationalDeviceMap and is null when the name was
        // never registered; ConnectDeviceTask does not reuse such a node, because its cache check
        // requires a non-empty devId.
        String devId = connectDeviceTask.manager.operationalDeviceMap.get(operationalName);
        // The node is stored before the caller is notified, so a follow-up request for the same
        // device with a known devId can use the cached pointer.
        ConnectionStateManager.getInstance().addConnectedNode(operationalName, new ConnectedNode(
                connectDeviceTask.fabricId,
                connectDeviceTask.nodeId,
                devicePointer,
                operationalName,
                devId
        ));
        if (connectDeviceTask.connectedDeviceCallback != null) {
            connectDeviceTask.connectedDeviceCallback.onDeviceConnected(devicePointer);
        }
    }

    private static final String TAG = "onlineManager DeviceOnlineManager";
}
