/*
 * Keeps one main-thread loop that, every interval, reads the vendor id from each node
 * ConnectionStateManager lists as connected. A successful read is only logged. A failed read
 * removes that node through ConnectionStateManager, which is what marks it offline. startHeartbeat
 * and stopHeartbeat share the running flag and the posted Runnable, so the loop exists at most
 * once.
 */
package com.calverex.sdk.matterlib;

import android.os.Handler;
import android.os.Looper;

import com.calverex.sdk.matter.presenter.connect.bean.ConnectedNode;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

import java.util.Map;

/**
 * While running, reads one attribute from every connected node each minute; a node that doesn't
 * answer is removed from the connected nodes (it goes offline and is queued for reconnection).
 */
public final class DeviceHeartbeatManager {
    private static final String TAG = "onlineManager DeviceHeartbeatManager";
    /**
     * 60 * 1000 ms, that is one minute between checks.
     */
    static final long HEARTBEAT_INTERVAL_MS = 60 * 1000;
    private static final DeviceHeartbeatManager INSTANCE = new DeviceHeartbeatManager();

    /**
     * Bound to the main looper, so every check and every repost runs on the main thread, whichever
     * thread started the heartbeat.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            checkConnectedNodes();
            // The Runnable reposts itself after each check. That keeps the loop going until
            // stopHeartbeat removes the pending post.
            handler.postDelayed(this, HEARTBEAT_INTERVAL_MS);
        }
    };
    /**
     * Guarded by the instance lock through the synchronized start and stop methods. It stops a
     * second start from posting a second, parallel loop.
     */
    private boolean running;

    private DeviceHeartbeatManager() {
    }

    public static DeviceHeartbeatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starting a running heartbeat keeps its schedule.
     */
    public synchronized void startHeartbeat() {
        if (running) {
            return;
        }
        running = true;
        // The first check runs one full interval after starting, not immediately.
        handler.postDelayed(beat, HEARTBEAT_INTERVAL_MS);
    }

    public synchronized void stopHeartbeat() {
        running = false;
        handler.removeCallbacks(beat);
    }

    private void checkConnectedNodes() {
        for (Map.Entry<String, ConnectedNode> entry : ConnectionStateManager.getInstance().getConnectedNodes().entrySet()) {
            final String operationalName = entry.getKey();
            final ConnectedNode node = entry.getValue();
            // One asynchronous read per node. The loop doesn't wait for the answers, so replies
            // from one round may arrive in any order.
            MatterAttributeReader.readVendorAndProduct(0L, node.devicePointer, new IThingResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer vendorId) {
                    L.v(TAG, operationalName + " alive");
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.i(TAG, operationalName + " no answer: " + errorMessage);
                    // Compares identity with the node captured when the read began. If a reconnect
                    // has put a new node under the same name since then, that newer node is left
                    // alone.
                    if (ConnectionStateManager.getInstance().getConnectedNode(operationalName) == node) {
                        ConnectionStateManager.getInstance().removeConnectedNode(operationalName);
                    }
                }
            });
        }
    }
}
