/*
 * Each getXCluster call asks ThingMatterDeviceConnectManager for the node's connection pointer,
 * then builds or reuses a cluster bound to endpoint 0. Clusters are cached per fabric/node key and
 * per cluster class. A changed pointer for the same node discards the node's whole cached set, so
 * a cluster is never reused across connections. On connection failure the callback receives null.
 */
package com.calverex.sdk.matterlib;

import chip.devicecontroller.ChipClusters;

import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.android.common.utils.L;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out a commissioned device's root-endpoint clusters over its operational connection. The
 * clusters of a node are kept (with the subscriptions made through them) while its connection
 * pointer stays the same, until clearSubscriptions or release drops them.
 */
public enum ChipClusterManager {
    INSTANCE;

    /**
     * Static alias of INSTANCE for callers that use the field name.
     */
    public static final ChipClusterManager instance = INSTANCE;

    private static final String TAG = "thing_matter ChipClusterManager";
    private static final int ROOT_ENDPOINT = 0;

    /**
     * Receives the cluster, or null when the device could not be connected. The manager calls
     * onClusterReady, which hands on to onCluster, so a callback overrides either one.
     */
    public interface ClusterCallback<T> {
        default void onCluster(T cluster) {
        }

        /**
         * An implementation that overrides this without delegating means onCluster is never
         * called.
         */
        default void onClusterReady(T cluster) {
            onCluster(cluster);
        }
    }

    private interface ClusterFactory<T> {
        T create(long devicePointer);
    }

    private static final class NodeClusters {
        final long devicePointer;
        /**
         * Plain HashMap, read and written only inside the synchronized cluster method.
         */
        final Map<Class<?>, Object> clusters = new HashMap<>();

        NodeClusters(long devicePointer) {
            this.devicePointer = devicePointer;
        }
    }

    /**
     * Keyed by key(fabricId, nodeId), e.g. fabric 5 and node 12 give "5:12".
     */
    private final Map<String, NodeClusters> nodeClusters = new ConcurrentHashMap<>();

    public void getOperationalCredentialsCluster(long fabricId, long nodeId, ClusterCallback<ChipClusters.OperationalCredentialsCluster> callback) {
        getCluster(fabricId, nodeId, ChipClusters.OperationalCredentialsCluster.class,
                pointer -> new ChipClusters.OperationalCredentialsCluster(pointer, ROOT_ENDPOINT), callback);
    }

    public void getAccessControlCluster(long fabricId, long nodeId, ClusterCallback<ChipClusters.AccessControlCluster> callback) {
        getCluster(fabricId, nodeId, ChipClusters.AccessControlCluster.class,
                pointer -> new ChipClusters.AccessControlCluster(pointer, ROOT_ENDPOINT), callback);
    }

    public void getNetworkCommissioningCluster(long fabricId, long nodeId, ClusterCallback<ChipClusters.NetworkCommissioningCluster> callback) {
        getCluster(fabricId, nodeId, ChipClusters.NetworkCommissioningCluster.class,
                pointer -> new ChipClusters.NetworkCommissioningCluster(pointer, ROOT_ENDPOINT), callback);
    }

    public void getAdministratorCommissioningCluster(long fabricId, long nodeId, ClusterCallback<ChipClusters.AdministratorCommissioningCluster> callback) {
        getCluster(fabricId, nodeId, ChipClusters.AdministratorCommissioningCluster.class,
                pointer -> new ChipClusters.AdministratorCommissioningCluster(pointer, ROOT_ENDPOINT), callback);
    }

    public void getBasicCluster(long fabricId, long nodeId, ClusterCallback<ChipClusters.BasicCluster> callback) {
        getCluster(fabricId, nodeId, ChipClusters.BasicCluster.class,
                pointer -> new ChipClusters.BasicCluster(pointer, ROOT_ENDPOINT), callback);
    }

    /**
     * Only drops the cached clusters; the next request builds new ones on whatever pointer the
     * connect manager then returns.
     */
    public void clearSubscriptions(long fabricId, long nodeId) {
        nodeClusters.remove(key(fabricId, nodeId));
    }

    public void release() {
        nodeClusters.clear();
    }

    /**
     * The cluster callback is invoked from inside the connect manager's callback, never directly
     * from this method.
     */
    private <T> void getCluster(long fabricId, long nodeId, Class<T> type, ClusterFactory<T> factory, ClusterCallback<T> callback) {
        ThingMatterDeviceConnectManager.INSTANCE.getConnectedDevicePointer(fabricId, nodeId, new ConnectedDeviceCallback() {
            @Override
            public void onDeviceConnected(long devicePointer) {
                callback.onClusterReady(cluster(key(fabricId, nodeId), devicePointer, type, factory));
            }

            @Override
            public void onConnectionFailure(long devicePointer, String errorMessage) {
                L.w(TAG, "cluster " + type.getSimpleName() + " unavailable: " + errorMessage);
                // Failure reaches the caller as a null cluster, after the error message is logged.
                callback.onClusterReady(null);
            }
        });
    }

    /**
     * Synchronized so two callbacks for the same node can't both build a cluster. Example: with a
     * cache under pointer 100, a call with pointer 200 replaces the node's entry with an empty
     * set, so every cluster type is rebuilt on 200.
     */
    private synchronized <T> T cluster(String key, long devicePointer, Class<T> type, ClusterFactory<T> factory) {
        NodeClusters clusters = nodeClusters.get(key);
        if (clusters == null || clusters.devicePointer != devicePointer) {
            clusters = new NodeClusters(devicePointer);
            nodeClusters.put(key, clusters);
        }
        Object cluster = clusters.clusters.get(type);
        if (cluster == null) {
            cluster = factory.create(devicePointer);
            clusters.clusters.put(type, cluster);
        }
        // The cast holds because each class key is stored only with a value its own factory made.
        return type.cast(cluster);
    }

    private static String key(long fabricId, long nodeId) {
        return fabricId + ":" + nodeId;
    }
}
