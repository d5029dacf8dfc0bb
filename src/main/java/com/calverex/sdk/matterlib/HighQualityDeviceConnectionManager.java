/*
 * Keeps a set of device operational ids that are connected ahead of other devices, one at a time,
 * through ConnectionStateManager. An id is admitted only when ThingMatterDeviceConnectManager
 * already has it in its operational device map. Each connect callback removes the finished id and
 * continues from a fresh iterator, so the set drains by one id per round. Once the set is empty,
 * the pass ends by asking LowQualityDeviceConnectionManager to run its next resolve task. Most
 * failures are handed to the head of that manager's queue, and the isConnecting flag stops a
 * second pass from starting while one is in progress.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IMatterConnectedCallback;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HighQualityDeviceConnectionManager {
    public static final String logTag = "onlineManager  HighQualityDeviceConnectionManager";
    /**
     * Copy-on-write set: iterators are snapshots, so callbacks can remove ids while a pass
     * iterates, and adding an existing id changes nothing.
     */
    private final Set<String> highQualityDeviceSet = new CopyOnWriteArraySet<>();
    /**
     * Set to true when a pass starts and cleared only when connectNextDevice finds no id left.
     */
    private boolean isConnecting = false;

    public static HighQualityDeviceConnectionManager getInstance() {
        return instance;
    }

    private static final HighQualityDeviceConnectionManager instance = new HighQualityDeviceConnectionManager();

    private HighQualityDeviceConnectionManager() {
    }

    //Add a device and connect
    public void addHighQualityDevice(String operationalId) {
        L.d(logTag, "add device: " + operationalId);
        // A repeated add returns here, so an id already queued is not connected a second time.
        if (highQualityDeviceSet.contains(operationalId)) {
            L.d(logTag, "device already in highQualityDeviceSet");
            return;
        }

        // Ids missing from the operational device map are only logged and never enter the set.
        if (ThingMatterDeviceConnectManager.INSTANCE.getOperationalDeviceMap().containsKey(operationalId)) {
            highQualityDeviceSet.add(operationalId);
            connectHighQualityDevices();
        } else {
            L.w(logTag, "The device not in operationalDeviceMap");
        }
    }

    public void connectHighQualityDevices() {
        L.i(logTag, "start high quality device connection");
        if (highQualityDeviceSet.isEmpty()) {
            L.i(logTag, "highQualityDeviceSet is empty");
            return;
        }
        // A pass already running will reach the new id on its own, because every step takes a new
        // iterator over the live set.
        if (isConnecting) {
            L.d(logTag, "is connecting, return");
            return;
        }
        isConnecting = true;
        connectNextDevice(highQualityDeviceSet.iterator());
    }

    public boolean hasHighQualityDevices() {
        return !highQualityDeviceSet.isEmpty();
    }

    /**
     * Pending ids are dropped; a connect already in flight still calls back, finds the set empty,
     * and ends the pass through the low-quality manager.
     */
    public void stopHighQualityConnection() {
        L.i(logTag, "stop high quality device connection");
        highQualityDeviceSet.clear();
    }

    private void connectNextDevice(final Iterator<String> iterator) {
        if (!iterator.hasNext()) {
            isConnecting = false;
            L.i(logTag, "connect all device, start low quality device connection");
            LowQualityDeviceConnectionManager.getInstance().executeNextResolveTask();
            return;
        }

        // The id is captured so both callbacks can remove exactly this entry.
        String next = iterator.next();
        ConnectionStateManager.getInstance().connectNode(next, new IMatterConnectedCallback() {
            @Override
            public void onDeviceConnected(String devId) {
                L.d(logTag, "onDeviceConnected: " + devId);
                highQualityDeviceSet.remove(next);
                // A fresh iterator is used instead of the old one, because a snapshot iterator
                // would not see ids added while this device was connecting.
                connectNextDevice(highQualityDeviceSet.iterator());
            }

            @Override
            public void onConnectionFailure(String devId, String errorMsg) {
                L.w(logTag, "onConnectionFailure: " + devId + ", " + errorMsg);
                highQualityDeviceSet.remove(next);
                // Failures with either of these two error texts drop the device without queuing it
                // again.
                if (errorMsg.contains("Invalid CASE parameter") || errorMsg.contains("No shared trusted root")) {
                    //证书缺失
                } else {
                    //将链接失败的入队头
                    LowQualityDeviceConnectionManager.getInstance().enqueueFirst(next);
                }
                connectNextDevice(highQualityDeviceSet.iterator());
            }
        });
    }
}
