/*
 * Tracks which Matter nodes are connected and which devIds count as online, and drives online and
 * offline events through ThingMatterDeviceConnectManager. Connected nodes are keyed by operational
 * name, and a second map runs from devId back to operational name. addConnectedNode and
 * removeConnectedNode keep the two maps in step. A removed node that had a devId is queued in
 * LowQualityDeviceConnectionManager. The heartbeat and the high- and low-quality connection
 * managers are started and stopped from here, and clearAll stops them before emptying both maps.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.sdk.matter.presenter.connect.bean.ConnectedNode;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IMatterConnectedCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionStateManager {

    private static final String LOG_TAG = "onlineManager  ConnectionStateManager";
    private final static ConnectionStateManager instance = new ConnectionStateManager();

    /**
     * Concurrent map keyed by operational name. A node can be stored here with an empty devId, and
     * then it has no entry in devIdToOperationalName.
     */
    private Map<String, ConnectedNode> connectedNodes = new ConcurrentHashMap<>();
    /**
     * Only devIds of nodes added with a non-empty devId appear here. isOnline checks membership in
     * this map, so having an entry is what marks a devId as online.
     */
    private Map<String, String>  devIdToOperationalName = new ConcurrentHashMap<>();

    private ConnectionStateManager(){

    }


    public static ConnectionStateManager getInstance() {
        return instance;
    }

    /**
     * When the stored node has the same devicePointer, the node is replaced only if its old devId
     * was empty and the new one is not; online fires once for that devId. Example: name N is
     * stored with devId "" and is re-added with the same pointer and devId "d1", so d1 maps to N
     * and online(N) fires. A new node, or one with a different pointer, always replaces the entry,
     * but fires online only if its devId is non-empty and not yet mapped. The heartbeat is started
     * on every call.
     */
    public void addConnectedNode(String operationalName, final ConnectedNode device) {
        L.i(LOG_TAG, "addConnectedNode device=" + device);
        final ConnectedNode preConnectNode = connectedNodes.get(operationalName);
        if (preConnectNode != null && preConnectNode.devicePointer == device.devicePointer) {
            //First connect success, store the node that now carries a devId.
            if (TextUtils.isEmpty(preConnectNode.devId) && !TextUtils.isEmpty(device.devId)) {
                connectedNodes.put(operationalName, device);
                if (!devIdToOperationalName.containsKey(device.devId)) {
                    devIdToOperationalName.put(device.devId, operationalName);
                    L.i(LOG_TAG, "reissueStatus device=" + preConnectNode);
                    ThingMatterDeviceConnectManager.INSTANCE.online(operationalName);
                }
            } else {
                L.d(LOG_TAG, "Not first connect success, nothing to do.");
            }
        } else {
            connectedNodes.put(operationalName, device);
            String devId = device.devId;
            if (!TextUtils.isEmpty(devId) && !devIdToOperationalName.containsKey(devId)) {
                devIdToOperationalName.put(devId, operationalName);
                L.i(LOG_TAG, "Add to connectedMap device=" + device);
                //generate online event
                ThingMatterDeviceConnectManager.INSTANCE.online(operationalName);
            }
        }
        DeviceHeartbeatManager.getInstance().startHeartbeat();
    }
    /**
     * Resets only the low-quality queue. Unlike stopAllTasks, it leaves the heartbeat and
     * high-quality connections running.
     */
    public void stopCacheTasks(){
         LowQualityDeviceConnectionManager.getInstance().reset();
    }
    public String getOperationalName(String devId) {
        return devIdToOperationalName.get(devId);
    }

    public void stopAllTasks() {
        HighQualityDeviceConnectionManager.getInstance().stopHighQualityConnection();
        DeviceHeartbeatManager.getInstance().stopHeartbeat();
        LowQualityDeviceConnectionManager.getInstance().reset();
    }

    /**
     * Returns null for an empty name. The devId mapping is cleared, and the offline event and
     * low-quality enqueue happen, only when the removed node carried a devId. This matches the
     * rule for going online in addConnectedNode.
     */
    public ConnectedNode removeConnectedNode(String operationalName) {
        if (TextUtils.isEmpty(operationalName)) {
            L.w(LOG_TAG, "operationalName is null.");
            return null;
        }
        // Always remove node.
        final ConnectedNode connectedNode = connectedNodes.remove(operationalName);
        L.d(LOG_TAG, "removeConnectedNode operationalName=" + operationalName + "  connectedNode=" + connectedNode);
        if (connectedNode != null && !TextUtils.isEmpty(connectedNode.devId)) {
            devIdToOperationalName.remove(connectedNode.devId);
            //generate offline event
            ThingMatterDeviceConnectManager.INSTANCE.offline(operationalName);
            LowQualityDeviceConnectionManager.getInstance().enqueue(operationalName);
        }
        return connectedNode;
    }

    public boolean isOnline(String devId) {
        if (TextUtils.isEmpty(devId)) {
            L.w(LOG_TAG, "isOnline devId is null.");
            return false;
        }
        return devIdToOperationalName.containsKey(devId);
    }

    /**
     * Returns the live concurrent map itself, so callers read and can change the stored state.
     */
    public Map<String, ConnectedNode> getConnectedNodes() {
        return connectedNodes;
    }

    public void resetConnectionStates() {
        DeviceHeartbeatManager.getInstance().startHeartbeat();
        HighQualityDeviceConnectionManager.getInstance().connectHighQualityDevices();
    }

    public ConnectedNode getConnectedNode(String operationalName) {
        return connectedNodes.get(operationalName);
    }

    /**
     * Looks up the operational device by name in the connect manager's own map. An unknown name
     * passes null to connect.
     */
    public void connectNode(String operationalDeviceName, IMatterConnectedCallback connectedCallback) {
        ThingMatterDeviceConnectManager.INSTANCE.connect(ThingMatterDeviceConnectManager.INSTANCE.getOperationalDeviceMap().get(operationalDeviceName),connectedCallback);
    }

    /**
     * Tasks are stopped first. An offline event is then sent for every stored node, including
     * nodes that never got a devId, before both maps are cleared.
     */
    public void clearAll() {
        stopAllTasks();
        for (ConnectedNode node: connectedNodes.values()) {
            ThingMatterDeviceConnectManager.INSTANCE.offline(node.operationalDeviceName);
        }
        connectedNodes.clear();
        devIdToOperationalName.clear();
    }
}
