/*
 * Resolves a connected device pointer for one fabric and node.
 * ThingMatterDeviceConnectManager.getConnectedDevicePointer queues this task on an executor. run
 * first looks for a cached ConnectedNode under the operational name and answers at once when its
 * session has not expired. An expired node is dropped from ConnectionStateManager. Otherwise the
 * task asks the controller for a pointer and passes a PointerConnectCallback, which records the
 * new node and forwards the result to the same caller callback.
 */
package com.calverex.sdk.matter.presenter;

import android.text.TextUtils;

import chip.devicecontroller.ChipDeviceController;

import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.presenter.connect.bean.ConnectedNode;
import com.calverex.sdk.matterlib.ChipControllerManager;
import com.calverex.sdk.matterlib.ConnectionStateManager;
import com.calverex.sdk.matterlib.MatterIdFormatter;
import com.calverex.smart.android.common.utils.L;

public class ConnectDeviceTask implements Runnable {

    public final ThingMatterDeviceConnectManager manager;

    public final long fabricId;

    public final long nodeId;

    public final ConnectedDeviceCallback connectedDeviceCallback;

    public ConnectDeviceTask(ThingMatterDeviceConnectManager manager, long fabricId, long nodeId, ConnectedDeviceCallback connectedDeviceCallback) {
        this.manager = manager;
        this.fabricId = fabricId;
        this.nodeId = nodeId;
        this.connectedDeviceCallback = connectedDeviceCallback;
    }

    @Override
    public void run() {
        L.d(TAG, "getConnectedDevicePointer fabricId=" + fabricId + ", nodeId=" + nodeId);
        // A null controller means none exists for this fabricId; it skips the cache check and
        // leads to the failure report at the end.
        ChipDeviceController controller = ChipControllerManager.getInstance().getController(fabricId);
        // operationalName 由 operational fabricId 和 nodeId 组成
        String operationalName = MatterIdFormatter.formatFabricAndNodeId(
                ChipControllerManager.getInstance().getOperationalFabricId(fabricId),
                nodeId
        );
        if (controller != null) {
            ConnectedNode connectedNode = ConnectionStateManager.getInstance().getConnectedNode(operationalName);
            // A cached node whose devId is empty is not reused, so a fresh pointer is requested
            // for it instead.
            if (connectedNode != null && !TextUtils.isEmpty(connectedNode.devId)) {
                L.v(TAG, "already has devicePointer: connectedNode=" + connectedNode);
                long devicePointer = connectedNode.devicePointer;
                boolean sessionExpired = ThingMatterCredentials.INSTANCE.sessionExpired(devicePointer);
                // When the session is still valid and a callback exists, the cached pointer is
                // returned and no controller request is made.
                if (!sessionExpired && connectedDeviceCallback != null) {
                    connectedDeviceCallback.onDeviceConnected(devicePointer);
                    return;
                }
                // session 过期后，需要断开重连
                if (sessionExpired) {
                    L.i(TAG, "session expired, need to reconnect.");
                    // The expired node is removed so that the pointer requested below is stored
                    // anew by PointerConnectCallback.onDeviceConnected.
                    ConnectionStateManager.getInstance().removeConnectedNode(operationalName);
                }
            }
        }
        if (controller != null) {
            try {
                // Passing this task lets the callback read fabricId, nodeId, the manager and the
                // caller's callback.
                controller.getConnectedDevicePointer(nodeId, new PointerConnectCallback(this, operationalName));
            } catch (Exception e) {
                L.e(TAG, "getConnectedDevicePointer:", e);
                if (connectedDeviceCallback != null) {
                    // Exceptions thrown synchronously by the request reach the caller through the
                    // same failure callback, with a fixed numeric code in the pointer argument.
                    connectedDeviceCallback.onConnectionFailure(Long.parseLong("3999"), e.toString());
                }
            }
        } else {
            L.w(TAG, "getConnectedDevicePointer DeviceController not initialized.");
            if (connectedDeviceCallback != null) {
                connectedDeviceCallback.onConnectionFailure(Long.parseLong("3028"), "DeviceController not initialized.");
            }
        }
    }

    private static final String TAG = "onlineManager DeviceOnlineManager";
}
