/*
 * Drives Matter commissioning through one shared instance that receives every callback from
 * MatterCommissioningService. Callers register an ICompletionListener, then start commissioning
 * over Wi-Fi, Thread or a known address. Stage updates forward the Wi-Fi and Thread milestones to
 * the caller. The network response fills deviceAddress and operationalId. Completion or an error
 * reaches the caller once, after which both the caller's listener and the service's listener are
 * cleared, so setCompletionListener must be called again before each run. continueCommissioning
 * records the caller's choice after an attestation failure, and that choice changes how a later
 * failure is reported.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import chip.devicecontroller.ChipClusters;
import chip.devicecontroller.ChipDeviceController;
import chip.devicecontroller.ChipStructs;
import chip.devicecontroller.NetworkCredentials;

import com.alibaba.fastjson.JSON;
import com.calverex.sdk.matter.api.ICompletionListener;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.common.utils.HexUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.ThingUtil;
import com.calverex.smart.android.network.ThingSmartNetWork;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MatterCommissionDevice implements MatterCommissioningListener {
    private static final String TAG = "thing_matter CommissionDevice";
    /**
     * One-shot caller callback: notifyCommissioningComplete and reportError null it after use, so
     * each registration gets at most one final result.
     */
    private ICompletionListener completionListener;
    /**
     * Fabric-and-node id string built in onConnectNetworkResponse from the controller's compressed
     * fabric id and the node id; null until the first response.
     */
    public String operationalId = null;
    /**
     * Replaced only when parseAddresses finds a usable IPv4 or IPv6 address; otherwise it keeps
     * its earlier value.
     */
    public MatterDeviceAddress deviceAddress;

    private MatterCommissionDevice() {
    }

    public static MatterCommissionDevice getInstance() {
        return MatterCommissionDeviceHolder.getInstance();
    }

    public void setCompletionListener(ICompletionListener completionListener){
        // Attaches this object to the service first, because the service's listener is cleared
        // after every completion or error.
        MatterCommissioningService.getInstance().setListener(this);
        this.completionListener = completionListener;
    }

    @Override
    public void onPairingComplete(int errorCode) {

    }

    @Override
    public void onCommissioningComplete(long nodeId, int errorCode) {
        // The controller's node id is reset to 0 before the result is examined, on success and
        // failure alike.
        ChipControllerManager.getInstance().setNodeId(0L);
        L.i(TAG, "onCommissioningComplete code：" + errorCode + " ,nodeId is: " + nodeId);

        if (errorCode == 0) {
            // The caller is told of success before the controller is closed. The listener is
            // already cleared by then, so a later null-controller report reaches only the log and
            // clearListener.
            notifyCommissioningComplete(nodeId, errorCode);
            try {
                ChipDeviceController deviceController = ChipControllerManager.getInstance().getDeviceController();
                if (deviceController == null) {
                    reportError("3005", "DeviceController is illegal");
                    return;
                }
                // Close failures are only logged, because success has already been delivered.
                deviceController.close();
            } catch (Throwable e) {
                L.w(TAG,"Commissioning complete close exception " + e);
            }
        } else {
            // Failure after the caller declined to continue past an attestation failure
            if(attestationCheckEnabled
                    && errorCode == 172){
                // Code 3055 is used only when the caller declined via continueCommissioning(...,
                // false) and the failure code is 172; every other failure becomes 3005.
                reportError("3055", " continue commissioning cancel");
            } else {
                L.e(TAG,"matter device commissioning failed.");
                reportError("3005", "Device commission failed ");
            }
        }
    }

    @Override
    public void onError(String code, String msg) {
    }

    @Override
    public void onCommissioningStatusUpdate(long nodeId, String stage, int errorCode) {
        MatterLogger.debug(TAG, "stage: " + stage + " errorCode=" + errorCode);
        L.i(TAG, "onCommissioningStatusUpdate nodeId：" + nodeId + ", stage is: " + stage + " errorCode=" + errorCode);
        // Any non-zero stage result overwrites the shared RecordPairLog entry. For example,
        // errorCode 50 at stage "X" stores underErrorCode "50" and underErrorMsg "X".
        if(errorCode != 0){
            RecordPairLog log = RecordPairLog.INSTANCE;
            log.underErrorCode = Integer.toString(errorCode);
            log.underErrorMsg = stage;
        }
        // Only these two successful stages reach the caller; all others are just logged, and the
        // listener stays registered.
        if (errorCode == 0 && TextUtils.equals(stage, "WiFiNetworkEnable")) {
            if(completionListener != null){
                completionListener.onWiFiNetworkEnable(nodeId, stage);
            }
        } else if (errorCode == 0 && TextUtils.equals(stage, "ThreadNetworkSetup")) {
            if(completionListener != null){
                completionListener.onThreadNetworkSetup(nodeId, stage);
            }
        }
    }

    @Override
    public void onConnectNetworkResponse(long nodeId, int errorCode, String deviceAddress) {
        // Addresses are parsed only on success with a non-empty string, but the cache-task stop
        // and operationalId update run on every response.
        if (errorCode == 0 && !TextUtils.isEmpty(deviceAddress)){
            parseAddresses(nodeId, deviceAddress);
        }
        ConnectionStateManager.getInstance().stopCacheTasks();
        operationalId = MatterIdFormatter.formatFabricAndNodeId(ChipControllerManager.getInstance().getDeviceController().getCompressedFabricId(), nodeId);
    }

    /**
     * The caller decides whether to proceed and answers through continueCommissioning with the
     * same devicePtr.
     */
    @Override
    public void onDeviceAttestationFailed(long devicePtr, long deviceProxy, int errorCode) {
        if(completionListener != null){
            completionListener.onDeviceAttestationFailed(devicePtr, deviceProxy, errorCode);
        }
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialised, which the JVM
     * performs once even under concurrent calls.
     */
    public static class MatterCommissionDeviceHolder {
        private static final MatterCommissionDevice INSTANCE = new MatterCommissionDevice();

        private MatterCommissionDeviceHolder() {
        }

        public static MatterCommissionDevice getInstance() {
            return INSTANCE;
        }
    }

    private void parseAddresses(long devId, String deviceAddress) {
        try {
            List<String> list = JSON.parseArray(deviceAddress, String.class);
            if(list == null || list.isEmpty()){
                return;
            }
            // One port is shared by all entries, so the last entry's port wins. A later address of
            // the same family also replaces an earlier one.
            int port = 0;
            String ipv4 = null;
            String ipv6 = null;
            for(String address : list){
                String add = address.trim();

                int index = add.lastIndexOf(':');
                int len = add.length();
                // A missing or trailing colon abandons the whole list, even when earlier entries
                // were valid, and leaves deviceAddress unchanged.
                if (index < 0 || index == len - 1){
                    L.w(TAG,"onConnectNetworkResponse: illegal ip format.");
                    return;
                }
                try {
                    // A non-numeric port likewise abandons the whole list.
                    port = Integer.parseInt(add.substring(index + 1, len));
                } catch (Throwable e) {
                    L.w(TAG,"onConnectNetworkResponse: illegal port format.");
                    return;
                }
                String ip = add.substring(0, index);
                if(IpAddressValidator.isIpv4(ip)){
                    ipv4 = ip;
                }else if(ip.charAt(0) == '[' && ip.endsWith("]")){
                    ip = ip.substring(1, ip.length() - 1);
                    if(IpAddressValidator.isIpv6(ip)){
                        ipv6 = ip;
                    }
                } else if(IpAddressValidator.isIpv6(ip)){
                    ipv6 = ip;
                }
            }
            if(TextUtils.isEmpty(ipv4) && TextUtils.isEmpty(ipv6)){
                return;
            }
            // The compressed fabric id here is derived from the stored fabric info, while
            // onConnectNetworkResponse asks the controller for it directly.
            long fabricId = ChipControllerManager.getInstance().getFabricInfo().fabricId;
            long compressed = ChipControllerManager.getInstance().getCompressedFabricId(fabricId);
            String deviceNodeId = MatterIdFormatter.formatFabricAndNodeId(compressed, devId);
            this.deviceAddress = new MatterDeviceAddress(deviceNodeId, ipv4, ipv6, port);
            L.i(TAG, "onConnectNetworkResponse: " + this.deviceAddress);
        } catch (Throwable e) {

        }
    }

    /**
     * Uses the application's name as the device's fabric label and does nothing when that name is
     * empty. The label update and the Fabrics read are sent together without waiting for each
     * other. Both outcomes are only logged, and nothing reaches the completion listener.
     */
    public void setFabricName(final long devId) {
        final String name = ThingUtil.getApplicationName(ThingSmartNetWork.getAppContext());
        if (TextUtils.isEmpty(name)) {
            return;
        }
        L.i(TAG, "start set fabric name: " + name);
        long fabricId = ChipControllerManager.getInstance().getFabricInfo().fabricId;
        ChipClusterManager.INSTANCE.getOperationalCredentialsCluster(fabricId, devId, new ChipClusterManager.ClusterCallback<ChipClusters.OperationalCredentialsCluster>() {
            @Override
            public void onClusterReady(ChipClusters.OperationalCredentialsCluster cluster) {
                // A null cluster ends the call silently.
                if(cluster != null) {
                    cluster.updateFabricLabel(new ChipClusters.OperationalCredentialsCluster.NOCResponseCallback() {
                        @Override
                        public void onError(Exception error) {
                            L.w(TAG, "set fabric name onError: ", error);
                        }

                        @Override
                        public void onSuccess(Integer statusCode, Optional<Integer> fabricIndex, Optional<String> debugText) {
                            L.i(TAG, "set fabric name onSuccess: " + name + " fabricIndex=" + fabricIndex + " statusCode=" + statusCode + " debugText=" + debugText);
                        }
                    }, name);
                    cluster.readFabricsAttribute(new ChipClusters.OperationalCredentialsCluster.FabricsAttributeCallback() {
                        @Override
                        public void onError(Exception error) {
                            L.w(TAG, "readFabricsAttribute onError: " + error);
                        }

                        @Override
                        public void onSuccess(List<ChipStructs.OperationalCredentialsClusterFabricDescriptor> fabricList) {
                            L.i(TAG, "readFabricsAttribute onSuccess: " + fabricList);
                        }
                    });
                }
            }
        });
    }

    /**
     * An empty ssid ends the registration with 3013. The password is passed through unchecked, and
     * the global PAIR_STATE is set before the service is called.
     */
    public void commissionWifi(String ssid, String password, long deviceRegionalId) {
        if (TextUtils.isEmpty(ssid)) {
            reportError("3013", "ssid cannot be empty");
            return;
        }
        MatterConstants.PAIR_STATE = MatterConstants.PAIR_CASE_STEP;
        L.i(TAG, "[PAIR_MATTER_ ] current activator status is: " + MatterConstants.PAIR_STATE);
        commissionWithCredentials(NetworkCredentials.forWiFi(new NetworkCredentials.WiFiCredentials(ssid, password)), deviceRegionalId);
    }
    /**
     * Unlike the other entry points, an exception here is only logged, and the completion listener
     * is neither notified nor cleared.
     */
    public void pairByAddress(Long deviceId, String address, int port, int discriminator, long setupCode) {
        try {
            MatterConstants.PAIR_STATE = MatterConstants.PAIR_CASE_STEP;
            L.i(TAG, "[PAIR_MATTER_ ] current activator status is: " + MatterConstants.PAIR_STATE);
            MatterCommissioningService.getInstance().pairDeviceWithAddress(deviceId, address, port, discriminator, setupCode);
        } catch (Throwable throwable) {
            L.w(TAG, "pair device address with device attestation exception: ", throwable);
        }
    }

    /**
     * An empty dataset returns without any report to the listener. Otherwise the hex string is
     * converted to raw bytes for the Thread credentials.
     */
    public void commissionThread(String threadOperationalDataset, long devid) {
        if (TextUtils.isEmpty(threadOperationalDataset)) {
            return;
        }
        byte[] bytes = HexUtil.hexStringToBytes(threadOperationalDataset);
        commissionWithCredentials(NetworkCredentials.forThread(new NetworkCredentials.ThreadCredentials(bytes)), devid);
    }

    /**
     * Runs an asynchronous chain on the sub-device: it reads the current fabric index from
     * OperationalCredentials, then writes a single AccessControl entry for that index naming the
     * gateway node and the commissioner. The write's outcome goes to the given callback, while a
     * failed read (3010) or a missing AccessControl cluster (3036) goes to the completion
     * listener. A missing OperationalCredentials cluster is silent.
     */
    public void addThreadSubDevice(long deviceId, long gwNodeId, final ChipClusters.DefaultClusterCallback callback) {
        L.i(TAG, "start activator thread sub device");
        L.i(TAG, "thread sub device nodeId is: " + deviceId);
        long fabricId = ChipControllerManager.getInstance().getFabricInfo().fabricId;
        ChipClusterManager.INSTANCE.getOperationalCredentialsCluster(fabricId, deviceId, new ChipClusterManager.ClusterCallback<ChipClusters.OperationalCredentialsCluster>() {
            @Override
            public void onClusterReady(ChipClusters.OperationalCredentialsCluster cluster) {
                if (cluster != null) {
                    cluster.readCurrentFabricIndexAttribute(new ChipClusters.IntegerAttributeCallback() {
                        @Override
                        public void onError(Exception e) {
                            reportError("3010", e.getMessage());
                        }

                        @Override
                        public void onSuccess(int fabricIndex) {
                            ChipClusterManager.INSTANCE.getAccessControlCluster(fabricId, deviceId, new ChipClusterManager.ClusterCallback<ChipClusters.AccessControlCluster>() {
                                @Override
                                public void onClusterReady(ChipClusters.AccessControlCluster cluster) {
                                    if (cluster != null) {
                                        L.i(TAG, "gwMatterDevBean.getMatterDeviceNodeId() : " + gwNodeId);
                                        ArrayList<ChipStructs.AccessControlClusterAccessControlEntry> list = new ArrayList<>();
                                        ArrayList<Object> subjects = new ArrayList<>();
                                        // The subject list holds the gateway node first, then the
                                        // commissioner.
                                        subjects.add(gwNodeId);
                                        // Node id of the commissioner (admin).
                                        subjects.add(ChipControllerManager.getInstance().getAdminNodeId());

                                        // Using the fabricIndex that was just read binds the entry
                                        // to the fabric this controller is on.
                                        list.add(new ChipStructs.AccessControlClusterAccessControlEntry(5, 2, subjects, null, fabricIndex));
                                        cluster.writeAclAttribute(callback, list);
                                    } else {
                                        reportError("3036", "Thread device connect failed.");
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Any exception becomes 3005 and ends the registration. If the exception text contains
     * "0x00000003", an extra log line marks it as a duplicate invocation.
     */
    public void commissionWithCredentials(NetworkCredentials credentials, long deviceId) {
        try {
            MatterCommissioningService.getInstance().commissionDevice(credentials, deviceId);
        } catch (Exception e) {
            L.w(TAG,"commission fail: ", e);
            if(e.toString().contains("0x00000003")) {
                L.w(TAG,"commissionDevice duplicate invoke");
            }
            reportError("3005", "Device commission failed");
        }
    }


    /**
     * The caller's listener is used once and then dropped, and the service is asked to clear its
     * listener as well.
     */
    private void notifyCommissioningComplete(long nodeId, int errorCode) {
        if (completionListener != null){
            completionListener.onCommissioningComplete(nodeId, errorCode);
            completionListener = null;
        }
        MatterCommissioningService.getInstance().clearListener();
    }

    /**
     * The error is always logged, even when no caller listener remains.
     */
    private void reportError(String errorCode, String errorMsg) {
        L.e(TAG, "activeError errorCode: " + errorCode + " errorMsg" + errorMsg);
        if (completionListener != null) {
            completionListener.onError(errorCode, errorMsg);
            completionListener = null;
        }
        MatterCommissioningService.getInstance().clearListener();
    }

    /**
     * Holds the inverse of the caller's last continue decision. It is false by default and written
     * only by continueCommissioning, which onCommissioningComplete reads to choose between 3055
     * and 3005.
     */
    private boolean attestationCheckEnabled = false;
    /**
     * 绑定设备时, 当装置证明(Device Attestation) 出现异常时调用接口, 继续完成绑定操作.
     *
     * @param continueCommissioning 是否需要继续绑定
     */
    public void continueCommissioning(long devicePtr, boolean continueCommissioning) {
        try {
            // Set before the service call so that any failure callback from it sees this decision.
            attestationCheckEnabled = !continueCommissioning;
            L.i(TAG, "continue commissioning " + continueCommissioning);
            MatterCommissioningService.getInstance().continueCommissioning2(devicePtr,continueCommissioning);
        } catch (Exception e) {
            L.w(TAG, "continue commissioning after attestation failure exception: ", e);
            // If the service call throws, the caller gets 3053 and the registration ends.
            reportError("3053", e.toString());
        }
    }
}
