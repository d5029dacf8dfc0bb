/*
 * Opens PASE sessions for commissioning by handing the device's node id and setup PIN code to the
 * controller that MatterCommissioningService supplies. A single instance is built eagerly, logs
 * the target and forwards each start call at once. The listener is kept apart from the start
 * calls, and package code reads it through getListener.
 */
package com.calverex.sdk.matterlib;

import com.calverex.smart.android.common.utils.L;

/**
 * Opens the PASE session to a device with its setup code, over a BLE connection or a network
 * address; the controller's answer reaches the listener set here.
 */
public final class PaseConnectionManager {
    private static final String TAG = "thing_matter PaseConnectionManager";
    private static final PaseConnectionManager INSTANCE = new PaseConnectionManager();

    /**
     * Volatile, so a listener set or cleared on one thread is seen by the thread that next calls
     * getListener. After clearListener, getListener returns null.
     */
    private volatile MatterCommissioningListener listener;

    private PaseConnectionManager() {
    }

    public static PaseConnectionManager getInstance() {
        return INSTANCE;
    }

    public void setListener(MatterCommissioningListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    MatterCommissioningListener getListener() {
        return listener;
    }

    public void startPaseByConnection(int connectionId, long nodeId, long setupPinCode) {
        L.i(TAG, "establish PASE over BLE connection " + connectionId);
        // The controller gets the BLE connection number in second place, after nodeId, not in the
        // order this method takes its arguments.
        MatterCommissioningService.getInstance().requireController().establishPaseConnection(nodeId, connectionId, setupPinCode);
    }

    public void startPaseByAddress(long nodeId, String ipAddress, int port, long setupPinCode) {
        L.i(TAG, "establish PASE with " + ipAddress + ":" + port);
        MatterCommissioningService.getInstance().requireController().establishPaseConnection(nodeId, ipAddress, port, setupPinCode);
    }
}
