/*
 * Runs one Matter commissioning attempt, from a discovery result through network setup to cloud
 * activation, and reports the outcome to a MatterActivatorCallback. commissionDevice checks the
 * parameters, builds matterDeviceBean and starts a countdown. writeNetworkCredentials then pairs
 * by IP address for mDNS results, or sends Wi-Fi credentials (after a token write where needed) or
 * a Thread dataset. CommissionCompletionListener receives the controller's progress events and
 * routes completion to third-party, Thread or token-based activation. Because this object is
 * registered as the activator listener, onActivatorSuccess and onError end the attempt.
 * failActivation and release clear the callback, reset the shared MatterConstants.PAIR_STATE and
 * close the controller. Several singletons are shared state (PAIR_STATE, RecordPairLog.INSTANCE,
 * CountdownUtil.INSTANCE), so only one attempt can run at a time.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import chip.devicecontroller.ChipClusters;
import chip.devicecontroller.ChipDeviceController;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.api.ICompletionListener;
import com.calverex.sdk.matter.api.IMatterActivatorListener;
import com.calverex.sdk.matter.bean.FabricInfo;
import com.calverex.sdk.matter.business.DatasetManagerInstance;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.discover.BluetoothHelper;
import com.calverex.sdk.matter.discover.DiscoverServiceImp;
import com.calverex.sdk.matter.discover.ble.BleServiceConnectManager;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.sdk.matter.util.CountdownUtil;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.MatterActivatorCallback;
import com.calverex.smart.sdk.api.MatterOnlineListener;
import com.calverex.smart.sdk.bean.CommissioningParameters;
import com.calverex.smart.sdk.bean.ConnectResult;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.DeviceNodeBean;
import com.calverex.smart.sdk.bean.EstablishResult;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;
import com.calverex.smart.sdk.bean.ThreadNetworkScanResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each instance carries the state of a single attempt. It is registered with
 * ThingMatterActivatorManager as the listener for cloud activation results.
 */
public class MatterCommissionDevice2 implements IMatterActivatorListener {

    private final static String LOG_TAG = "thing_matter ThingCommissionMatterDevice";

    /**
     * Set to null by release, so methods that read it must not run after the attempt has finished.
     */
    private CommissioningParameters commissioningParameters;
    /**
     * Built in commissionDevice and read by every later step, including the failure and success
     * logs, so those steps need commissionDevice to have got past its checks first.
     */
    private ThingMatterDeviceBean matterDeviceBean;
    /**
     * Set to null after the first success or failure is reported, so only the first outcome
     * reaches the caller.
     */
    private MatterActivatorCallback callback;

    /**
     * With null parameters, the callback is stored only if it is non-null, and error 3029 is
     * reported right away. commissionDevice must not be called on such an instance, because it
     * reads commissioningParameters without a null check.
     */
    public MatterCommissionDevice2(CommissioningParameters commissioningParameters, MatterActivatorCallback callback) {
        if (commissioningParameters == null) {
            L.e(LOG_TAG, "CommissioningParameters is empty!");
            if (callback != null) {
                this.callback = callback;
                // failActivation also calls release, which stops the shared countdown and may
                // close the controller if PAIR_STATE holds an earlier stage.
                failActivation("3029", "CommissioningParameters is empty");
            }
            return;
        }
        this.commissioningParameters = commissioningParameters;
        this.callback = callback;
    }

    /**
     * Checks run in order: discovery result, setup payload, then node id. Each failure reports
     * 3029 and releases before any shared state is touched.
     */
    public void commissionDevice() {
        ConnectResult discoveryResult = commissioningParameters.getConnectResult();
        if (discoveryResult == null) {
            L.w("thing_matter_pair ", "The discoveryResult is empty");
            failActivation("3029", "discoveryResult is empty");
            return;
        }

        SetupPayload setupPayload = commissioningParameters.getSetupPayload();
        if (setupPayload == null) {
            L.w(LOG_TAG, "The SetupPayload is empty");
            failActivation("3029", "SetupPayload is empty");
            return;
        }

        // The discovery result's uuid becomes the Matter device UUID on the bean.
        String rootPublicKey = discoveryResult.uuid;

        long nodeId = discoveryResult.nodeId;
        L.i("thing_matter_pair ", "[commissionDevice] matter device node id is: " + nodeId);
        // A node id of 0 is rejected, since it is the value later used to address the device
        // through the controller.
        if (nodeId == 0) {
            L.e(LOG_TAG, "invalid nodeId");
            failActivation("3029", "invalid nodeId");
            return;
        }
        matterDeviceBean = new ThingMatterDeviceBean();
        matterDeviceBean.setMatterDevUuid(rootPublicKey);
        matterDeviceBean.setNodeId(nodeId);
        matterDeviceBean.setThingProductId(discoveryResult.thingProductId);
        matterDeviceBean.setAccessType(discoveryResult.accessType);
        // The fabric id is copied only when the controller manager already has fabric info.
        // Otherwise the bean keeps its default.
        FabricInfo fabricInfo = ChipControllerManager.getControllerManager().getFabricInfo();
        if (fabricInfo != null) {
            matterDeviceBean.setFabricId(fabricInfo.fabricId);
        }

        matterDeviceBean.setDeviceTypeEnum(discoveryResult.typeEnum);

        // Points the shared controller manager at this node before any pairing call is made.
        ChipControllerManager.getControllerManager().setNodeId(nodeId);
        // Stored on the shared pair log so that later success and failure records carry this
        // token.
        RecordPairLog.INSTANCE.token = commissioningParameters.getToken();

        // When the countdown expires, 3008 is reported. onActivatorSuccess and onError check
        // isTimeout and ignore results that arrive after that.
        CountdownUtil.INSTANCE.startCountdown(commissioningParameters.getTimeOut());
        CountdownUtil.INSTANCE.setCountdownListener(new CountdownUtil.CountdownListener() {
            @Override
            public void onTimeout() {
                failActivation("3008", "Activator out of time");
            }
        });

        // Falls back to the gateway id from the parameters only when discovery gave none. This
        // writes into the shared ConnectResult, which the later steps read.
        if (TextUtils.isEmpty(discoveryResult.gwId) && !TextUtils.isEmpty(commissioningParameters.getGwId())) {
            discoveryResult.gwId = commissioningParameters.getGwId();
        }

        writeNetworkCredentials(discoveryResult, setupPayload);
    }

    /**
     * Starts commissioning and hands the network credentials to the device.
     */
    private void writeNetworkCredentials(ConnectResult connectResult, SetupPayload setupPayload) {
        // After PAIR_STATE moves away from empty or UNKNOWN_STAGE, release will close the
        // controller and any BLE connection.
        MatterConstants.PAIR_STATE = MatterConstants.PAIR_CASE_STEP;
        L.i("thing_matter_pair ", "[PAIR_MATTER_ ] current status is: " + MatterConstants.PAIR_CASE_STEP);

        // The commissioning singleton is shared. Setting the completion listener below replaces
        // the listener of any earlier attempt.
        final MatterCommissionDevice device = MatterCommissionDevice.getInstance();
        // Both ids are decimal strings; for example, vendorId 4996 becomes "4996". They go to the
        // pair log and to activation.
        final String vendorId = Integer.toString(setupPayload.vendorId);
        final String productId = Integer.toString(setupPayload.productId);

        RecordPairLog.INSTANCE.vendorId = vendorId;
        RecordPairLog.INSTANCE.productId = productId;

        // Captured before the Thread gateway search below can overwrite connectResult.gwId. The
        // completion listener keeps this earlier value as its gwId.
        String finalGwId = connectResult.gwId;
        // Routes cloud activation results from the manager to onActivatorSuccess and onError on
        // this instance.
        ThingMatterActivatorManager.getInstance().setActivatorListener(this);

        ICompletionListener completionListener = new CommissionCompletionListener(this, setupPayload, productId, vendorId, connectResult, finalGwId, device);

        device.setCompletionListener(completionListener);
        long nodeId = matterDeviceBean.getNodeId();

        // mDNS-discovered devices are already on a network. They are paired by IP address and port
        // with the discriminator and setup PIN, and no credentials are written.
        if (connectResult.discoveryType == ConnectResult.DiscoveryType.MDNS) {
            // For Thread over mDNS, the loop scans cached devices for the first Matter device with
            // a non-empty id whose cached HgwBean has bit 0 of proAbility set. It stops at that
            // first candidate whether or not it is adopted.
            if (connectResult.typeEnum == MatterDeviceTypeEnum.THREAD) {
                List<DeviceRespBean> deviceList = ModuleBusiness.INSTANCE.getDeviceRespBeanList();
                if (deviceList != null && deviceList.size() > 0) {
                    for (DeviceRespBean deviceRespBean : deviceList) {
                        if (deviceRespBean.isMatter()) {
                            String gwId = deviceRespBean.getDevId();

                            if (TextUtils.isEmpty(gwId)) {
                                continue;
                            }

                            HgwBean hgwBean = ModuleBusiness.INSTANCE.getCacheHgwBeanByDevId(gwId);
                            if (hgwBean != null && (hgwBean.proAbility & 1) > 0) {
                                boolean isLocalOnline = ModuleBusiness.INSTANCE.isLocalOnline(gwId);
                                L.i("thing_matter_pair ", "[-share ] gateway is local online: " + isLocalOnline);
                                ThingMatterDeviceBean gwMatterBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(gwId);
                                // The candidate becomes the gateway only if its cached Matter bean
                                // is on the controller's fabric and it is online locally.
                                // Otherwise gwId keeps its earlier value.
                                if (gwMatterBean != null && gwMatterBean.getFabricId() == ChipControllerManager.getControllerManager().getFabricId() && isLocalOnline) {
                                    connectResult.gwId = gwId;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            device.pairByAddress(nodeId, connectResult.ipAddress, connectResult.port, setupPayload.discriminator.value, setupPayload.setupPinCode);
            return;
        }

        // Device types other than WIFI and THREAD start no pairing here.
        switch (connectResult.typeEnum) {
            case WIFI:
                // With access type 1 and a device that is not a Thing Matter device, the Wi-Fi
                // credentials go straight to the device. In every other case the token attribute
                // must be written first, and the credentials follow only after that write
                // succeeds.
                if (matterDeviceBean.getAccessType() == 1 && !connectResult.isThingMatter) {
                    device.commissionWifi(commissioningParameters.getSsid(), commissioningParameters.getPassword(), nodeId);
                } else {
                    L.i("thing_matter_pair ", "start write wifi token to device");
                    String token = commissioningParameters.getToken();
                    // Gets the pointer for the device being commissioned under nodeId. The Network
                    // Commissioning cluster is opened on endpoint 0 of that device.
                    long devicePointer = ChipControllerManager.getControllerManager().getDeviceController().getDeviceBeingCommissionedPointer(nodeId);
                    // Builds a JSON object with key t for the token and key n for the node id in
                    // hex. For example, nodeId 255 with token abc gives {"t":"abc","n":"ff"}.
                    String tokenJsonAt = "{\"" + 't' + "\":\"" + token + "\",\"" + 'n' + "\":\"" + Long.toHexString(nodeId) + "\"}";
                    L.i("thing_matter_pair ", "write active token attribute");
                    ChipClusters.NetworkCommissioningCluster networkCommissioningCluster = new ChipClusters.NetworkCommissioningCluster(devicePointer, 0);
                    networkCommissioningCluster.writeActiveTokenAttribute(new ChipClusters.DefaultClusterCallback() {
                        @Override
                        public void onSuccess() {
                            L.i("thing_matter_pair ", "writeActiveToken onSuccess ");
                            device.commissionWifi(commissioningParameters.getSsid(), commissioningParameters.getPassword(), nodeId);
                        }

                        @Override
                        public void onError(Exception error) {
                            L.w("thing_matter_pair ", "writeActiveToken error: " + error.toString());
                            // A failed token write ends the attempt with 10001, and no credentials
                            // are sent.
                            failActivation("10001", "write token error");
                        }
                    }, tokenJsonAt);
                }
                break;
            case THREAD:
                // The dataset is saved before it is read back for the gateway id.
                DatasetManagerInstance.INSTANCE.saveDataset();
                String gwId = connectResult.gwId;
                // The stored info is a JSON string whose "dataset" field holds the dataset. A
                // missing string or a missing field both end the attempt with 3054.
                String dataSet = DatasetManagerInstance.INSTANCE.getDatasetInfo(gwId);
                if (TextUtils.isEmpty(dataSet)) {
                    failActivation("3054", "The dataSet does not exist");
                    return;
                }
                JSONObject jsonObject = JSONObject.parseObject(dataSet);
                dataSet = jsonObject.getString("dataset");

                if (dataSet == null) {
                    failActivation("3054", "The dataSet does not exist");
                    return;
                }
                L.i("thing_matter_pair ", "gateway device id :" + gwId);
                device.commissionThread(dataSet, nodeId);
                break;
        }
    }


    /**
     * Static nested listener holding the values captured in writeNetworkCredentials. It reaches
     * the outer instance's private members through the static bridge methods. Its gwId is the
     * value from before the Thread gateway search.
     */
    public static class CommissionCompletionListener implements ICompletionListener {
        public final MatterCommissionDevice2 device;
        public final SetupPayload setupPayload;
        public final String productId;
        public final String vendorId;
        public final ConnectResult connectResult;
        public final String gwId;
        public final MatterCommissionDevice commissionDevice;

        public CommissionCompletionListener(final MatterCommissionDevice2 device, final SetupPayload setupPayload, final String productId, final String vendorId, final ConnectResult connectResult, final String gwId, final MatterCommissionDevice commissionDevice) {
            this.device = device;
            this.setupPayload = setupPayload;
            this.productId = productId;
            this.vendorId = vendorId;
            this.connectResult = connectResult;
            this.gwId = gwId;
            this.commissionDevice = commissionDevice;
        }

        @Override
        public void onThreadNetworkSetup(long nodeId, String stage) {

            if (MatterCommissionDevice2.getMatterDeviceBean2(device).getAccessType() == 1) {
                L.i("thing_matter_pair ", "Third subThread device, no need to skip CASE connection.");
            } else {
                ChipDeviceController controller = ChipControllerManager.getControllerManager().getDeviceController();
                if (controller == null) {
                    failActivation(device, "3005", "DeviceController is illegal");
                    return;
                }
                long deviceId = controller.getDeviceBeingCommissionedPointer(nodeId);
                writeAccessControlList2(device, nodeId, deviceId, gwId, connectResult.uuid, setupPayload, productId, vendorId);
            }
        }

        @Override
        public void onWiFiNetworkEnable(long nodeId, String stage) {
            if (MatterCommissionDevice2.getMatterDeviceBean2(device).getAccessType() == 1) {
                L.i("thing_matter_pair ", "Third device, no need to skip CASE connection.");
            }
        }

        @Override
        public void onError(String code, String errorMsg) {
            recordFailureLog(device, code, errorMsg);
            failActivation(device, code, errorMsg);
        }

        @Override
        public void onCommissioningComplete(long nodeId, int errorCode) {
            L.i("thing_matter_pair ", "The commissioning complete " + nodeId);
            MatterLogger.log(LOG_TAG, "onCommissioningComplete");

            // Tells the Bluetooth helper that the CHIP connection has closed, using 0 as the
            // argument.
            BluetoothHelper.INSTANCE.onNotifyChipConnectionClosed(0);

            if (MatterCommissionDevice2.getMatterDeviceBean2(device).getAccessType() == 1) {
                MatterCommissionDevice2.activateThirdPartyDevice(device, nodeId, setupPayload, productId, vendorId);
            } else if (MatterCommissionDevice2.getMatterDeviceBean2(device).getDeviceTypeEnum() == MatterDeviceTypeEnum.THREAD) {
                L.i("thing_matter_pair ", "Thread device onCommissioningComplete");
                if (connectResult.discoveryType == ConnectResult.DiscoveryType.MDNS) {
                    L.i(LOG_TAG, "Thread device share onCommissioningComplete");
                    // Without a gateway id, a shared Thread device is activated as a third-party
                    // device.
                    if (TextUtils.isEmpty(gwId) || MatterCommissionDevice2.getMatterDeviceBean2(device).getAccessType() == 1) {
                        L.i(LOG_TAG, "");
                        MatterCommissionDevice2.activateThirdPartyDevice(device, nodeId, setupPayload, productId, vendorId);
                        return;
                    }
                    ThingMatterDeviceBean thingMatterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(gwId);
                    if (thingMatterDeviceBean == null) {
                        L.w(LOG_TAG, "null == thingMatterDeviceBean");
                        // A gateway id with no cached Matter bean ends the attempt with 3029.
                        failActivation(device, "3029", "gwId is illegal");
                    } else {
                        long parentNodeId = thingMatterDeviceBean.getNodeId();
                        commissionDevice.addThreadSubDevice(nodeId, parentNodeId, new ThreadShareAclCallback(this, nodeId));
                    }
                } else {
                    MatterCommissionDevice2.activateThreadDevice(device, gwId, nodeId, connectResult.uuid, setupPayload, productId, vendorId);
                }
            } else {
                MatterCommissionDevice2.dispatchActivate(device, gwId, nodeId, connectResult.uuid, setupPayload, productId, vendorId);
            }
        }

        @Override
        public void onDeviceAttestationFailed(long deviceControllerPtr, long devicePtr, int errorCode) {
            if (MatterCommissionDevice2.getCallback(device) != null) {
                MatterCommissionDevice2.getCallback(device).onDeviceAttestationFailed(deviceControllerPtr, devicePtr, errorCode);
            }
        }

        /**
         * Result of adding a shared Thread sub-device. Success continues to dispatchActivate with
         * the listener's captured values, and an error ends the attempt with 3010.
         */
        public static class ThreadShareAclCallback implements ChipClusters.DefaultClusterCallback {
            public final CommissionCompletionListener listener;
            public final long nodeId;

            public ThreadShareAclCallback(final CommissionCompletionListener listener, final long nodeId) {
                this.listener = listener;
                this.nodeId = nodeId;
            }

            @Override
            public void onSuccess() {
                L.i("thing_matter_pair ", "Thread share access control ACL success");
                MatterCommissionDevice2.dispatchActivate(listener.device, listener.gwId, nodeId, listener.connectResult.uuid, listener.setupPayload, listener.productId, listener.vendorId);
            }

            @Override
            public void onError(Exception error) {
                L.i(LOG_TAG, "Thread share access control ACL error：" + error.getMessage());
                recordFailureLog(listener.device, "3010", error.getMessage());
                failActivation(listener.device, "3010", error.getMessage());
            }
        }
    }


    @Override
    public void onActivatorSuccess(DeviceBean deviceBean) {
        L.i("thing_matter_pair ", "---activator success--- " + deviceBean.getDevId());
        if (CountdownUtil.INSTANCE.isTimeout()) {
            return;
        }

        CountdownUtil.INSTANCE.stopCountdown();

        matterDeviceBean.setDevId(deviceBean.getDevId());
        // Runs before the caller is told, so the device is already added to the fabric manager and
        // its fabric name and ACL write is arranged by the time the caller hears of it.
        onDeviceCommissioned(deviceBean, matterDeviceBean);

        if (callback != null) {
            L.i("thing_matter_pair ", "---commission finish--- " + deviceBean.getDevId());
            callback.onActivatorSuccess(deviceBean);
        }
        callback = null;
        recordSuccessLog();
        release();
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        L.i("thing_matter_pair ", "activator fail " + errorMessage);

        if (CountdownUtil.INSTANCE.isTimeout()) {
            return;
        }
        CountdownUtil.INSTANCE.stopCountdown();
        failActivation(errorCode, errorMessage);
        recordFailureLog(errorCode, errorMessage);
    }

    /**
     * The countdown is always stopped. The rest runs only while PAIR_STATE holds a real stage, so
     * a second call returns early after the state has been reset.
     */
    public void release() {
        if (callback != null) {
            callback = null;
        }
        if (commissioningParameters != null) {
            commissioningParameters = null;
        }
        CountdownUtil.INSTANCE.stopCountdown();
        L.i("thing_matter_pair ", "[release ] current status is: " + MatterConstants.PAIR_STATE);
        if (TextUtils.isEmpty(MatterConstants.PAIR_STATE) || TextUtils.equals(MatterConstants.PAIR_STATE, MatterConstants.UNKNOWN_STAGE)) return;
        String previousState = MatterConstants.PAIR_STATE;
        // Reset before the controller is closed, so any later release call stops at the check
        // above.
        MatterConstants.PAIR_STATE = MatterConstants.UNKNOWN_STAGE;
        ChipControllerManager manager = ChipControllerManager.getControllerManager();
        ChipDeviceController controller = manager.getDeviceController();
        if (controller == null) {
            L.e(LOG_TAG, "ChipDeviceController is empty");
            return;
        }
        controller.close();

        // The BLE connection id is taken from the discover service, or from the BLE connection
        // manager when that gives 0. A value of 0 means there is no connection to close.
        int bleConnectionId = DiscoverServiceImp.getInstance().getBleConnectionId();

        if (bleConnectionId == 0) {
            bleConnectionId = BleServiceConnectManager.INSTANCE.getConnection();
        }
        L.i("thing_matter_pair ", "cancelActivator ble connection id is : " + bleConnectionId);
        if (bleConnectionId != 0) {
            manager.getChipPlatform(ThingSmartSdk.getApplication()).getBLEManager()
                    .onCloseConnection(bleConnectionId);
        }
        // Cloud activation is stopped only if the attempt had reached CONFIG_CLOUD_STEP, which
        // dispatchActivate sets.
        if (TextUtils.equals(previousState, MatterConstants.CONFIG_CLOUD_STEP)) {
            ThingMatterActivatorManager.getInstance().stopActivator();
        }
    }

    /**
     * These static accessors and forwarders let the static nested listener classes read and drive
     * the private state and methods of a given outer instance.
     */
    public static MatterActivatorCallback getCallback(MatterCommissionDevice2 device) {
        return device.callback;
    }

    public static void activateThreadDevice(MatterCommissionDevice2 device, String finalGwId, long nodeId, String uuid, SetupPayload setupPayload, String productId, String vendorId) {
        device.activateThreadDevice(finalGwId, nodeId, uuid, setupPayload, productId, vendorId);
    }

    public static void dispatchActivate(MatterCommissionDevice2 device, String finalGwId, long nodeId, String uuid, SetupPayload setupPayload, String productId, String vendorId) {
        device.dispatchActivate(finalGwId, nodeId, uuid, setupPayload, productId, vendorId);
    }

    public static ThingMatterDeviceBean getMatterDeviceBean2(MatterCommissionDevice2 device) {
        return device.matterDeviceBean;
    }

    public static void writeAccessControlList2(MatterCommissionDevice2 device, long nodeId, long deviceId, String finalGwId, String uuid, SetupPayload setupPayload, String productId, String vendorId) {
        device.writeAccessControlList3(nodeId, deviceId, finalGwId, uuid, setupPayload, productId, vendorId);
    }

    public static void failActivation(MatterCommissionDevice2 device, String code, String errorMsg) {
        device.failActivation(code, errorMsg);
    }

    public static void activateThirdPartyDevice(MatterCommissionDevice2 device, long nodeId, SetupPayload setupPayload, String productId, String vendorId) {
        device.activateThirdPartyDevice(nodeId, setupPayload, productId, vendorId);
    }

    public static void recordFailureLog(MatterCommissionDevice2 device, String code, String errorMsg) {
        device.recordFailureLog(code, errorMsg);
    }

    public static CommissioningParameters getCommissioningParameters(MatterCommissionDevice2 device) {
        return device.commissioningParameters;
    }

    /**
     * Access type 1 goes to third-party activation. Otherwise PAIR_STATE becomes
     * CONFIG_CLOUD_STEP, so release will stop the activator. Thread devices activate through their
     * gateway. Others either get the token written over the mDNS connection, or, when found
     * without mDNS, have their active status checked by token.
     */
    private void dispatchActivate(String finalGwId, long nodeId, String uuid, SetupPayload setupPayload, String productId, String vendorId) {
        if (matterDeviceBean.getAccessType() == 1) {
            activateThirdPartyDevice(nodeId, setupPayload, productId, vendorId);
        } else {
            MatterConstants.PAIR_STATE  = MatterConstants.CONFIG_CLOUD_STEP;
            L.i("thing_matter_pair ", "[PAIR_MATTER_ ] current status is: " + MatterConstants.CONFIG_CLOUD_STEP);
            if (matterDeviceBean.getDeviceTypeEnum() == MatterDeviceTypeEnum.THREAD) {
                activateThreadDevice(finalGwId, nodeId, uuid, setupPayload, productId, vendorId);
            } else {
                if (commissioningParameters.getConnectResult().discoveryType == ConnectResult.DiscoveryType.MDNS) {
                    L.i("thing_matter_pair ", "start write token to device");
                    String token = commissioningParameters.getToken();
                    MatterAttributeReader.writeActiveToken(token, nodeId, new TokenCompletionListener(token, this));
                } else {
                    String token = commissioningParameters.getToken();
                    // Devices found without mDNS that reach this branch had the token written
                    // before their Wi-Fi credentials, so only the active status is checked here.
                    ThingMatterActivatorManager.getInstance().checkDeviceActiveStatus(token);
                }
            }
        }
    }

    /**
     * Without a cached bean for the gateway, the method only logs and returns. The attempt then
     * goes on until completion or timeout. An ACL write error ends it with 3010.
     */
    private void writeAccessControlList3(long nodeId, long deviceId, String finalGwId, String uuid, SetupPayload setupPayload, String productId, String vendorId) {
        ThingMatterDeviceBean thingMatterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(finalGwId);

        if (thingMatterDeviceBean == null) {
            L.w(LOG_TAG, "null == thingMatterDeviceBean");
            return;
        }

        long gwNodeId = thingMatterDeviceBean.getNodeId();
        MatterAttributeReader.writeAccessControl(deviceId, nodeId, gwNodeId, new ChipClusters.DefaultClusterCallback() {
            @Override
            public void onSuccess() {
                L.i("thing_matter_pair ", "Access control ACL success");
            }

            @Override
            public void onError(Exception e) {
                String message = e.getMessage();
                L.i("thing_matter_pair ", "Access control ACL error：" + message);
                recordFailureLog("3010", message);
                failActivation("3010", message);
            }
        });
    }

    /**
     * Returns null for devices that are not Thread. For Thread devices it saves the dataset, then
     * takes the gateway id from the scan result, or from the parameters when there is no scan
     * result.
     */
    private String resolveGwId(CommissioningParameters params, EstablishResult result) {
        String gwId = null;
        if (result.typeEnum == MatterDeviceTypeEnum.THREAD) {
            DatasetManagerInstance.INSTANCE.saveDataset();

            ThreadNetworkScanResult threadNetworkScanResult = result.threadNetworkScanResult;
            if (threadNetworkScanResult == null) {
                L.w("thing_matter_pair ", "The dataSet does not exist");
                gwId = params.getGwId();
            } else {
                gwId = threadNetworkScanResult.gwId;
            }
        }
        return gwId;
    }

    /**
     * A scan result's dataset is returned as it is. Without a scan result, the "dataset" field of
     * the stored JSON for the gateway is used. Null is returned when the stored string or the
     * field is empty.
     */
    private String resolveDataset(EstablishResult result, String gwId) {
        String dataset = null;
        ThreadNetworkScanResult threadNetworkScanResult = result.threadNetworkScanResult;
        if (threadNetworkScanResult == null) {
            L.w("thing_matter_pair ", "The dataSet does not exist");
            String dataSet = DatasetManagerInstance.INSTANCE.getDatasetInfo(gwId);
            if (TextUtils.isEmpty(dataSet)) {
                return null;
            } else {
                JSONObject jsonObject = JSONObject.parseObject(dataSet);
                dataset = jsonObject.getString("dataset");
                if (TextUtils.isEmpty(dataset)) {
                    return null;
                }
            }
        } else {
            dataset = threadNetworkScanResult.dataSet;
        }
        return dataset;
    }

    /**
     * An empty gateway id falls back to third-party activation. When the gateway's bean is cached,
     * activation starts at once with the attempt's timeout. Otherwise the gateway's node is
     * queried first, and an empty result ends the attempt with 3018.
     */
    private void activateThreadDevice(String finalGwId, long nodeId, String uuid, SetupPayload setupPayload, String productId, String vendorId) {
        if (TextUtils.isEmpty(finalGwId)) {
            activateThirdPartyDevice(nodeId, setupPayload, productId, vendorId);
            return;
        }

        L.i("thing_matter_pair ", "start thread matter device active. gwId is: " + finalGwId);
        // This local bean belongs to the gateway and hides the field that describes the device
        // being commissioned.
        ThingMatterDeviceBean matterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(finalGwId);

        if (matterDeviceBean != null) {
            long gwNodeId = matterDeviceBean.getNodeId();
            L.i("thing_matter_pair ", "get device parent id success node id is: " + gwNodeId);
            ThingMatterActivatorManager.getInstance().activateThreadDevice(finalGwId, nodeId, uuid, commissioningParameters.getTimeOut());
        } else {
            Set<String> deviceIds = new HashSet<>();
            deviceIds.add(finalGwId);
            MatterFabricManager.getInstance().queryDeviceNodes(deviceIds, new IThingDataCallback<ArrayList<DeviceNodeBean>>() {
                @Override
                public void onSuccess(ArrayList<DeviceNodeBean> result) {
                    if (result.size() == 0) {
                        L.i("thing_matter_pair ", "get gateway device node id fail ");
                        failActivation("3018", "fetch gateway nodeId failed");
                    } else {
                        ThingMatterActivatorManager.getInstance().activateThreadDevice(finalGwId, nodeId, uuid, commissioningParameters.getTimeOut());
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.i("thing_matter_pair ", "get device parent id fail " + errorMessage);
                    recordFailureLog(errorCode, errorMessage);
                    failActivation(errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * Sets PAIR_STATE to CLOUD_CONFIG_TRIPARTITE, which is not CONFIG_CLOUD_STEP, so release will
     * not call stopActivator for this path. It passes the space id, ids and device bean to the
     * third-party activation.
     */
    private void activateThirdPartyDevice(long nodeId, SetupPayload setupPayload, String productId, String vendorId) {
        MatterLogger.log(LOG_TAG, "thirdDevice 激活 start");
        MatterConstants.PAIR_STATE = MatterConstants.CLOUD_CONFIG_TRIPARTITE;
        L.i(LOG_TAG, "[PAIR_MATTER_ ] current status is: " + MatterConstants.CLOUD_CONFIG_TRIPARTITE);
        long spaceId = commissioningParameters.getSpaceId();
        int pinCode = setupPayload.discriminator.value;
        ThingMatterActivatorManager.getInstance().activateThirdMatterDevice(spaceId, productId, vendorId, pinCode, matterDeviceBean);
    }

    /**
     * Adds the device to the fabric manager and writes the fabric name and ACL. The dataset is
     * saved under the new device id only for ON_NETWORK devices.
     */
    private void onDeviceCommissioned(DeviceBean deviceBean, ThingMatterDeviceBean deviceMatterBean) {
        MatterFabricManager.getInstance().addDevice(deviceBean, deviceMatterBean);
        long nodeId = deviceMatterBean.getNodeId();
        writeFabricNameAndAcl(deviceBean, nodeId);
        if (deviceMatterBean.getDeviceTypeEnum() == MatterDeviceTypeEnum.ON_NETWORK) {
            DatasetManagerInstance.INSTANCE.saveDataset(deviceBean.getDevId());
        }
    }

    /**
     * If the device is online, the fabric name, and for tripartite devices the ACL, are written at
     * once. Otherwise a listener does this on the first online event for this device id and then
     * unregisters itself. Being static, it holds no reference to the attempt.
     */
    private static void writeFabricNameAndAcl(final DeviceBean device, final long nodeId) {
        L.d(LOG_TAG, "writeFabricNameAndACL");
        if (ThingMatterDeviceConnectManager.INSTANCE.isOnline(device.getDevId())) {
            MatterCommissionDevice.getInstance().setFabricName(nodeId);
            if (device.isTripartiteMatter()) {
                MatterFabricManager.getInstance().writeAccessControlList(device.getDevId(), null);
            }
        } else {
            ThingMatterDeviceConnectManager.INSTANCE.registerMatterOnlineListener(new MatterOnlineListener() {
                @Override
                public void onChange(String deviceId, boolean isOnline) {
                    if (!isOnline || !TextUtils.equals(deviceId, device.getDevId()))
                        return;

                    MatterCommissionDevice.getInstance().setFabricName(nodeId);
                    if (device.isTripartiteMatter()) {
                        MatterFabricManager.getInstance().writeAccessControlList(device.getDevId(), null);
                    }
                    ThingMatterDeviceConnectManager.INSTANCE.unregisterMatterOnlineListener(this);
                }
            });
        }
    }

    /**
     * Requires matterDeviceBean and its device type to be set. The type name is stored as the
     * log's device kind before the failure is recorded.
     */
    private void recordFailureLog(String errorCode, String errorMessage) {
        RecordPairLog log = RecordPairLog.INSTANCE;
        log.deviceKind = matterDeviceBean.getDeviceTypeEnum().name();
        log.recordPairFailLog(errorCode, errorMessage);
    }

    private void recordSuccessLog() {
        RecordPairLog log = RecordPairLog.INSTANCE;
        log.deviceKind = matterDeviceBean.getDeviceTypeEnum().name();
        log.recordPairSuccessLog();
    }

    /**
     * The caller hears only the first failure, because the callback is cleared after use. release
     * still runs on every call.
     */
    private void failActivation(String code, String errorMsg) {
        if (callback != null) {
            callback.onError(code, errorMsg);
            callback = null;
        }
        release();
    }

}
