/*
 * Two maps back the numbering: connections holds each id with its GATT handle, or null, and
 * addressConnections points device addresses at ids. Every method that touches them is
 * synchronized on the instance. onCloseConnection holds that lock only for the map updates and the
 * read of the callback, then disconnects and reports outside it.
 */
package com.calverex.sdk.matterlib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import chip.platform.BleCallback;
import chip.platform.BleManager;

import com.calverex.smart.android.common.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * The BLE manager handed to the Matter platform: it numbers the connections the app opens to Matter
 * devices (from 1), by GATT handle or, for links the BLE service holds, by the device's address.
 */
public class ThingBleManager implements BleManager {
    private static final String TAG = "thing_matter ThingBleManager";

    private final Map<Integer, BluetoothGatt> connections = new HashMap<>();
    private final Map<String, Integer> addressConnections = new HashMap<>();
    /**
     * The GATT callback that getCallback hands out only logs state changes and keeps no state.
     */
    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            L.d(TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
        }
    };
    private BleCallback bleCallback;
    /**
     * Ids are handed out once and never reused, even after the connection closes.
     */
    private int nextId = 1;

    @Override
    public synchronized int addConnection(BluetoothGatt bleGatt) {
        int id = nextId++;
        connections.put(id, bleGatt);
        return id;
    }

    /**
     * The connection of the device at this address, added (without a GATT handle) when it has
     * none yet.
     */
    public synchronized int getConnectionId(String address) {
        Integer id = addressConnections.get(address);
        // An entry whose id has since been closed counts as missing, so the address gets the next
        // new id and never its closed one back.
        if (id == null || !connections.containsKey(id)) {
            id = addConnection(null);
            addressConnections.put(address, id);
        }
        return id;
    }

    @Override
    public BluetoothGattCallback getCallback() {
        return callback;
    }

    @Override
    public synchronized void setBleCallback(BleCallback bleCallback) {
        this.bleCallback = bleCallback;
    }

    @Override
    public void onCloseConnection(int connId) {
        BluetoothGatt gatt;
        BleCallback callback;
        synchronized (this) {
            gatt = connections.remove(connId);
            // values().remove drops the first entry mapped to connId. getConnectionId gives every
            // address its own new id, so at most one entry can match.
            addressConnections.values().remove(connId);
            callback = bleCallback;
        }
        // gatt is null for an unknown id and for connections added by address, which have no
        // handle to close.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        // The callback fires even for an id this manager never held.
        if (callback != null) {
            callback.onCloseBleComplete(connId);
        }
    }
}
