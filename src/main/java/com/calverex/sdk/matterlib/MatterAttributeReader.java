/*
 * Wraps the CHIP cluster reads and writes used during pairing. Each method builds a cluster on a
 * device pointer and turns the cluster's callback into the SDK's callback types. Every read
 * failure goes out with the same READ_FAILED code and a message naming the attribute.
 * writeActiveToken is the one method that first looks up an operational connection from the node
 * id. The others need a pointer the caller already holds.
 */
package com.calverex.sdk.matterlib;

import android.util.Pair;

import chip.devicecontroller.ChipClusters;
import chip.devicecontroller.ChipStructs;

import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IMatterAttributeCallback;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.ArrayList;

/**
 * Reads and writes the attributes pairing needs on a device, through the pointer of its PASE
 * session (device being commissioned) or, once commissioned, its operational connection. Read
 * failures are reported as "3037".
 */
public final class MatterAttributeReader {
    /**
     * The one error code for every failed read, however it failed.
     */
    private static final String READ_FAILED = "3037";
    /**
     * Basic information, operational credentials and access control are all read on endpoint 0.
     */
    private static final int ROOT_ENDPOINT = 0;
    /** Access control privilege "administer" and the CASE authentication mode. */
    private static final int PRIVILEGE_ADMINISTER = 5;
    /**
     * The numeric values the access-control entry below is built from.
     */
    private static final int AUTH_MODE_CASE = 2;

    private MatterAttributeReader() {
    }

    /**
     * The network the device joins, from its network commissioning features (Wi-Fi, Thread,
     * Ethernet).
     */
    public static void readDeviceType(long devicePointer, int endpointId, IMatterAttributeCallback<MatterDeviceTypeEnum> callback) {
        // Unlike the other reads, the network commissioning endpoint comes from the caller.
        new ChipClusters.NetworkCommissioningCluster(devicePointer, endpointId).readFeatureMapAttribute(new ChipClusters.LongAttributeCallback() {
            @Override
            public void onSuccess(long featureMap) {
                MatterDeviceTypeEnum type = MatterDeviceTypeEnum.UN_KNOW;
                // The bits are tested in order and the first set bit wins. A featureMap of 0x3
                // gives WIFI, and 0 gives UN_KNOW.
                if ((featureMap & 0x1) != 0) {
                    type = MatterDeviceTypeEnum.WIFI;
                } else if ((featureMap & 0x2) != 0) {
                    type = MatterDeviceTypeEnum.THREAD;
                } else if ((featureMap & 0x4) != 0) {
                    type = MatterDeviceTypeEnum.ON_NETWORK;
                }
                callback.onSuccess(type);
            }

            @Override
            public void onError(Exception error) {
                callback.onError(READ_FAILED, "read device type failed: " + error);
            }
        });
    }

    public static void readVendorProductId(long devicePointer, IThingResultCallback<Pair<Integer, Integer>> callback) {
        ChipClusters.BasicCluster cluster = new ChipClusters.BasicCluster(devicePointer, ROOT_ENDPOINT);
        cluster.readVendorIDAttribute(new ChipClusters.BasicCluster.VendorIDAttributeCallback() {
            @Override
            public void onSuccess(Integer vendorId) {
                // The product id is read only after the vendor id succeeds. A vendor failure means
                // the product id is never read.
                cluster.readProductIDAttribute(new ChipClusters.IntegerAttributeCallback() {
                    @Override
                    public void onSuccess(int productId) {
                        // The first value of the pair is the vendor id and the second is the
                        // product id.
                        callback.onSuccess(new Pair<>(vendorId, productId));
                    }

                    @Override
                    public void onError(Exception error) {
                        callback.onError(READ_FAILED, "read product id failed: " + error);
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                callback.onError(READ_FAILED, "read vendor id failed: " + error);
            }
        });
    }

    /**
     * A read on the PASE session (its vendor id) that keeps the session from idling out.
     */
    public static void readVendorAndProduct(long controllerPointer, long devicePointer, IThingResultCallback<Integer> callback) {
        // Only the vendor id is read. Any successful answer counts as the device being reachable.
        new ChipClusters.BasicCluster(devicePointer, ROOT_ENDPOINT).readVendorIDAttribute(new ChipClusters.BasicCluster.VendorIDAttributeCallback() {
            @Override
            public void onSuccess(Integer vendorId) {
                callback.onSuccess(vendorId);
            }

            @Override
            public void onError(Exception error) {
                callback.onError(READ_FAILED, "read vendor id failed: " + error);
            }
        });
    }

    /**
     * The device's unique id (basic information cluster).
     */
    public static void readThingUuid(long devicePointer, IThingResultCallback<String> callback) {
        new ChipClusters.BasicCluster(devicePointer, ROOT_ENDPOINT).readUniqueIDAttribute(new ChipClusters.CharStringAttributeCallback() {
            @Override
            public void onSuccess(String value) {
                // The value is passed on as read. It is not checked for null or empty.
                callback.onSuccess(value);
            }

            @Override
            public void onError(Exception error) {
                callback.onError(READ_FAILED, "read unique id failed: " + error);
            }
        });
    }

    /**
     * Writes the activation token ({"t":token,"n":node id in hex}) to the commissioned device.
     */
    public static void writeActiveToken(String token, long nodeId, ChipClusters.DefaultClusterCallback callback) {
        // The node id is written in lower-case hex with no padding: node 255 becomes "ff", and a
        // negative id becomes its 16-digit two's-complement form.
        String tokenJson = "{\"t\":\"" + token + "\",\"n\":\"" + Long.toHexString(nodeId) + "\"}";
        // The fabric id identifies which operational connection to look up for this node.
        long fabricId = ChipControllerManager.getInstance().getFabricId();
        ThingMatterDeviceConnectManager.INSTANCE.getConnectedDevicePointer(fabricId, nodeId, new ConnectedDeviceCallback() {
            @Override
            public void onDeviceConnected(long devicePointer) {
                // The write's own outcome goes straight to the caller's callback.
                new ChipClusters.NetworkCommissioningCluster(devicePointer, ROOT_ENDPOINT).writeActiveTokenAttribute(callback, tokenJson);
            }

            @Override
            public void onConnectionFailure(long devicePointer, String errorMessage) {
                // A connection failure reaches the same callback as the write, wrapped in an
                // IllegalStateException that carries the message.
                callback.onError(new IllegalStateException(errorMessage));
            }
        });
    }

    /**
     * Gives the gateway (gwNodeId) and this controller administer access on the device being
     * commissioned, on the fabric index the device assigned to this fabric.
     */
    public static void writeAccessControl(long devicePointer, long nodeId, long gwNodeId, ChipClusters.DefaultClusterCallback callback) {
        // The fabric index is read first because the new entry has to carry the index this device
        // gave the fabric.
        new ChipClusters.OperationalCredentialsCluster(devicePointer, ROOT_ENDPOINT).readCurrentFabricIndexAttribute(new ChipClusters.IntegerAttributeCallback() {
            @Override
            public void onSuccess(int fabricIndex) {
                ArrayList<Object> subjects = new ArrayList<>();
                subjects.add(gwNodeId);
                // This controller's node id is listed next to the gateway, so the new entry also
                // keeps the controller's own administer access.
                subjects.add(ChipControllerManager.getInstance().getAdminNodeId());
                ArrayList<ChipStructs.AccessControlClusterAccessControlEntry> entries = new ArrayList<>();
                // A single entry with no target list.
                entries.add(new ChipStructs.AccessControlClusterAccessControlEntry(PRIVILEGE_ADMINISTER, AUTH_MODE_CASE, subjects, null, fabricIndex));
                // Only after this write does the caller's callback hear the result. Its errors go
                // there unchanged.
                new ChipClusters.AccessControlCluster(devicePointer, ROOT_ENDPOINT).writeAclAttribute(callback, entries);
            }

            @Override
            public void onError(Exception error) {
                // A failed fabric-index read is handed on as-is, and no write is attempted.
                callback.onError(error);
            }
        });
    }
}
