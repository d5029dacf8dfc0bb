/*
 * Runs one Matter pairing attempt from a setup payload. startDiscovery arms a shared countdown and
 * starts a BLE/mDNS search. The first device found goes either through a BLE service connection or
 * straight to node-id allocation, then a PASE session is set up. After that, vendor/product ids
 * are read if unknown, the product info is checked, and the result is given to the discovery or
 * connect callback. Most handlers first check CountdownUtil.isTimeout() so late answers are
 * dropped after onTimeout. Each callback is set to null after its first success or error, and the
 * shared payload is changed along the way.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.control.ThingMatterController;
import com.calverex.sdk.matter.discover.BluetoothHelper;
import com.calverex.sdk.matter.discover.DiscoverServiceImp;
import com.calverex.sdk.matter.discover.DiscoveryDeviceManager;
import com.calverex.sdk.matter.discover.NsdManagerHelper;
import com.calverex.sdk.matter.discover.ble.BleServiceConnectManager;
import com.calverex.sdk.matter.discover.bean.DiscoveryBean;
import com.calverex.sdk.matter.presenter.PaseConnectionKeeper;
import com.calverex.sdk.matter.util.CountdownUtil;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IDiscoveryServiceListener;
import com.calverex.smart.sdk.api.IThingConnectDeviceCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.MatterDevicePairCallback;
import com.calverex.smart.sdk.api.MatterDiscoveryCallback;
import com.calverex.smart.sdk.bean.ConnectDeviceBuilder;
import com.calverex.smart.sdk.bean.ConnectResult;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.EstablishResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.bean.MatterProductInfoBean;
import com.calverex.smart.sdk.bean.PASEParameters;
import com.calverex.smart.sdk.bean.UuidInfo;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registered as the countdown listener in startDiscovery, so when the timer runs out, onTimeout
 * ends the attempt with an error.
 */
public class ThingConnectMatterDevice implements CountdownUtil.CountdownListener {
    private final static String TAG = "thing_matter ThingConnectMatterDevice";
    private final static String TAG_PAIR = "thing_matter_pair ";

    private ConnectDeviceBuilder builder;
    private MatterModelImpl pairer;
    /**
     * Like discoveryCallback, this is set to null once it has been told of success or failure; a
     * null value means no further notice goes to that listener.
     */
    private IThingConnectDeviceCallback connectCallback;

    private MatterDiscoveryCallback discoveryCallback;

    /**
     * Both callbacks are taken once from the builder, and either may be null; a null builder
     * throws IllegalArgumentException.
     */
    public ThingConnectMatterDevice(ConnectDeviceBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("Parameter builder is not allowed to be empty");
        }
        this.pairer = new MatterModelImpl();
        this.builder = builder;
        this.discoveryCallback = builder.getCallback();
        this.connectCallback = builder.getConnectCallback();
    }

    /**
     * Drops both callbacks, closes any open BLE connection and sets the static PAIR_STATE back to
     * unknown. onConnectError calls this after every failure.
     */
    public void reset() {
        if (discoveryCallback != null) {
            discoveryCallback = null;
        }
        if (connectCallback != null) {
            connectCallback = null;
        }
        // A connection id of 0 means none is open, so the id from DiscoverServiceImp is tried
        // first and BleServiceConnectManager second; the close call is made only for a nonzero id.
        int bleConnectionId = DiscoverServiceImp.getInstance().getBleConnectionId();
        if (bleConnectionId == 0) {
            bleConnectionId = BleServiceConnectManager.INSTANCE.getConnection();
        }
        if (bleConnectionId != 0) {
            ChipControllerManager.getInstance().getController(ThingSmartSdk.getApplication())
                    .getBLEManager().onCloseConnection(bleConnectionId);
        }
        MatterConstants.PAIR_STATE = MatterConstants.UNKNOWN_STAGE;
    }

    /**
     * Starts a pairing attempt: a null payload ends it at once through onConnectError. Otherwise
     * any earlier discovery is cancelled and controller state cleared, then the countdown is
     * started before the search begins.
     */
    public void startDiscovery() {
        MatterLogger.clearLog();
        SetupPayload payload = builder.getSetupPayload();
        long timeout = builder.getTimeout();
        long spaceId = builder.getSpaceId();
        if (payload == null) {
            L.e("thing_matter_pair ", "startDiscover payload is null");
            onConnectError("3013", "MatterCodeInfoPayload is empty");
            return;
        }
        // Holds the payload's discriminator as read now; the mDNS path later overwrites
        // payload.discriminator.value, while the BLE path writes this saved value into its result.
        int payLoadPinCode = payload.discriminator.value;
        // Start time is stored in whole seconds.
        RecordPairLog.INSTANCE.start = System.currentTimeMillis() / 1000;
        DiscoverServiceImp.getInstance().cancelDiscover();
        ChipControllerManager.getInstance().clearState();
        CountdownUtil.INSTANCE.startCountdown(timeout);
        CountdownUtil.INSTANCE.setCountdownListener(this);
        final DiscoveryDeviceManager discoveryDeviceManager = DiscoveryDeviceManager.INSTANCE;

        // A new flag for each call, so only the first device found in this attempt is handled, and
        // a later attempt starts unflagged.
        final AtomicBoolean handled = new AtomicBoolean(false);
        discoveryDeviceManager.registerSearchListener(new ScanSearchListener(discoveryDeviceManager, spaceId, handled, payLoadPinCode, payload));
        discoveryDeviceManager.searchDevice(timeout, payload);
    }

    /**
     * Asks the pairer for a node id for this discovery in the given space; NodeIdCallback carries
     * on from there. It is synchronized on this instance, as onConnectError is.
     */
    private synchronized void applyNodeId(DiscoveryResult discoveryResult, long spaceId, SetupPayload payload) {
        MatterLogger.debug(TAG, "apply node id");
        pairer.resolveNodeIdFromDiscovery(discoveryResult, spaceId, new NodeIdCallback(discoveryResult, payload));
    }

    /**
     * Receives the allocated node id and starts the PASE session with the payload's setup code.
     */
    private class NodeIdCallback implements IThingDataCallback<Long> {
        DiscoveryResult discoveryResult;
        private SetupPayload payload;

        public NodeIdCallback(DiscoveryResult discoveryResult, SetupPayload payload) {
            this.discoveryResult = discoveryResult;
            this.payload = payload;
        }

        @Override
        public void onSuccess(Long nodeId) {

            // A node id that arrives after the timeout is ignored, so no session is started late.
            if (CountdownUtil.INSTANCE.isTimeout()) {
                return;
            }
            MatterLogger.debug(TAG, "apply node id success");

            discoveryResult.nodeId = nodeId;
            // The payload's own gwId wins; if it is null or empty, the builder's gwId is used
            // instead.
            String gwId = payload.gwId;
            if (TextUtils.isEmpty(payload.gwId)) {
                gwId = builder.getGwId();
            }
            PASEParameters params = new PASEParameters.PASEParametersBuilder()
                    .setupPinCode(payload.setupPinCode)
                    .discoveryResult(discoveryResult)
                    .gwId(gwId).build();

            PairCallback pairCallback = new PairCallback(nodeId);
            // The pair callback is set before establishPaseConnection is called, so the session's
            // outcome reaches PairCallback.
            MatterDevicePairer devicePairer = MatterDevicePairer.getInstance();
            devicePairer.pair(pairCallback);
            devicePairer.establishPaseConnection(params);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            // No timeout check here; onConnectError tells only the callbacks that are still
            // non-null.
            L.w(TAG, "[applyNodeId mNSD] Cloud distribution node id fail " + errorMessage);
            onConnectError(errorCode, errorMessage);
        }

        /**
         * Receives the PASE outcome for the node id given by the cloud and maps it to an
         * operational node id on the controller.
         */
        class PairCallback implements MatterDevicePairCallback {
            private Long nodeId;



            public PairCallback(Long nodeId) {
                this.nodeId = nodeId;
            }

            @Override
            public void matterPairSuccess(EstablishResult result) {
                //配网成功
                if (CountdownUtil.INSTANCE.isTimeout()) {
                    return;
                }
                long operationalNodeId = ChipControllerManager.getInstance().getOperationalNodeId(nodeId);
                // Thread devices have their uuid attribute read before going on; all other types
                // go straight to onPaseEstablished.
                if (result.typeEnum == MatterDeviceTypeEnum.THREAD) {
                    MatterAttributeReader.readThingUuid(operationalNodeId, new UuidReadCallback(result, operationalNodeId));
                } else {
                    onPaseEstablished(result, operationalNodeId, discoveryResult, payload);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                L.i(TAG, "[establishPASEConnection ] pair device fail " + errorMsg);
                onConnectError(errorCode, errorMsg);
            }

            /**
             * Stores the vendor and product ids reported during commissioning in the shared
             * payload; when both are nonzero, onPaseEstablished skips reading them again.
             */
            @Override
            public void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId) {
                payload.vendorId = vendorId;
                payload.productId = productId;
            }

            /**
             * Puts a uuid read from the device into the uuidInfo of the result branch that matches
             * the discovery type; an empty uuid or a read error leaves it as it was, and pairing
             * still goes on.
             */
            class UuidReadCallback implements IThingResultCallback<String> {
                private EstablishResult establishResult;
                private long operationalNodeId;

                public UuidReadCallback(EstablishResult result, long operationalNodeId) {
                    this.establishResult = result;
                    this.operationalNodeId = operationalNodeId;
                }

                @Override
                public void onSuccess(String uuid) {
                    if (CountdownUtil.INSTANCE.isTimeout()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(uuid)) {
                        if (discoveryResult.discoveryType == DiscoveryResult.DiscoveryType.MDNS) {
                            UuidInfo uuidInfo = discoveryResult.mdnsResult.uuidInfo;
                            // The uuid is written only if a uuidInfo object is already there; none
                            // is created.
                            if (null != uuidInfo) {
                                uuidInfo.uuid = uuid;
                            }
                        } else if (discoveryResult.discoveryType == DiscoveryResult.DiscoveryType.BLE) {
                            UuidInfo uuidInfo = discoveryResult.bleResult.uuidInfo;
                            if (null != uuidInfo) {
                                uuidInfo.uuid = uuid;
                            }
                        }
                    }
                    onPaseEstablished(establishResult, operationalNodeId, discoveryResult, payload);
                }

                @Override
                public void onError(String code, String result) {
                    // A failed uuid read is logged and pairing goes on unless the countdown has
                    // already run out.
                    if (CountdownUtil.INSTANCE.isTimeout()) {
                        return;
                    }
                    L.i(TAG_PAIR, "readThingUuid error: " + result);
                    onPaseEstablished(establishResult, operationalNodeId, discoveryResult, payload);
                }
            }
        }
    }

    /**
     * Saves the establish result on the BLE or mDNS branch; notifyConnected reads it later for
     * BLE. Then it makes sure vendor and product ids are known before the cloud check.
     */
    private void onPaseEstablished(EstablishResult establishResult, long operationalNodeId, DiscoveryResult discoveryResult, SetupPayload payload) {
        switch (discoveryResult.discoveryType) {
            case BLE:
                discoveryResult.bleResult.establishResult = establishResult;
                break;
            case MDNS:
                discoveryResult.mdnsResult.establishResult = establishResult;
            default:
        }
        L.i(TAG_PAIR, "[establishPASEConnection ] pair device success " + establishResult.toString());
        // Either id being 0 means unknown: for example, vendorId 0 with productId 5 still starts a
        // device read, whose Pair fills both fields before checkProductInfo.
        if (payload.vendorId == 0 || payload.productId == 0) {
            L.d(TAG, "payload.vendorId == 0 || payload.productId == 0");
            MatterAttributeReader.readVendorProductId(operationalNodeId, new IThingResultCallback<Pair<Integer, Integer>>() {
                @Override
                public void onSuccess(Pair<Integer, Integer> result) {
                    payload.vendorId = result.first;
                    payload.productId = result.second;
                    checkProductInfo(discoveryResult, payload.vendorId, payload.productId);
                }

                @Override
                public void onError(String code, String message) {
                    // A failed id read ends the attempt with its own code and logs the device's
                    // original code and message.
                    onConnectError("3037", "Read device vid and pid failed.");
                    RecordPairLog.INSTANCE.recordPairFailLog(code, message);
                }
            });
        } else {
            checkProductInfo(discoveryResult, payload.vendorId, payload.productId);
        }
    }

    /**
     * Thing devices found over BLE skip the cloud lookup and are reported at once. All others ask
     * the pairer for product info, passing the ids as decimal strings (vendorId 4660 becomes
     * "4660").
     */
    private void checkProductInfo(DiscoveryResult discoveryResult, int vendorId, int productId) {
        if (discoveryResult.isThingMatter && discoveryResult.discoveryType == DiscoveryResult.DiscoveryType.BLE) {
            L.d(TAG, "The thing device does not need to be detected by the cloud again");
            // The countdown is stopped before notifying so a later timer expiry cannot turn this
            // success into an error.
            CountdownUtil.INSTANCE.stopCountdown();
            notifyConnected(discoveryResult);
            return;
        }
        // isEnhance becomes 1 only for an mDNS device using enhanced commissioning. deviceInfo is
        // then the map as JSON: a "uuid" entry when uuidInfo exists, otherwise "{}"; in every
        // other case it stays an empty string.
        int isEnhance = 0;
        String deviceInfo = "";
        switch (discoveryResult.discoveryType) {
            case MDNS:
                MatterDiscoveryInfo info = discoveryResult.mdnsResult;
                if (info != null && info.isEnhanceCommissioningMethod()) {
                    isEnhance = 1;
                    HashMap<String, Object> deviceInfoMap = new HashMap<>();
                    if (info.uuidInfo != null) {
                        deviceInfoMap.put("uuid", info.uuidInfo.uuid);
                    }
                    deviceInfo = JSON.toJSONString(deviceInfoMap);
                }
                break;
            case BLE:
            default:
                break;
        }
        pairer.getMatterProductInfo(Integer.toString(vendorId), Integer.toString(productId), isEnhance, deviceInfo, new IThingResultCallback<MatterProductInfoBean>() {
            @Override
            public void onSuccess(MatterProductInfoBean infoBean) {
                try {
                    if (CountdownUtil.INSTANCE.isTimeout()) {
                        return;
                    }
                    // Stopping the timer comes first so the result cannot race with onTimeout.
                    CountdownUtil.INSTANCE.stopCountdown();
                    MatterLogger.debug(TAG, "checkDevice success");
                    discoveryResult.thingProductId = infoBean.getProductId();
                    discoveryResult.accessType = infoBean.getAccessType();
                    // accessType 0 is recorded as vendorBelong 1; any other value is recorded as
                    // 2.
                    RecordPairLog.INSTANCE.vendorBelong = infoBean.getAccessType() == 0 ? 1L : 2L;
                    notifyConnected(discoveryResult);
                } catch (Throwable t) {
                    L.w(TAG_PAIR, "getMatterProductInfo " + t);
                }
            }

            @Override
            public void onError(String code, String result) {
                onConnectError(code, result);
            }
        });
    }

    /**
     * Gives the finished result to each callback that is still set, then sets it to null so each
     * hears at most once. If both are set, the keeper start and stopCacheTasks run once for each
     * callback.
     */
    private void notifyConnected(DiscoveryResult discoveryResult) {
        if (discoveryCallback != null) {
            // For a Wi-Fi device found over BLE, a keeper is started on the operational node id;
            // bleResult.establishResult was set earlier in onPaseEstablished.
            if (discoveryResult.discoveryType == DiscoveryResult.DiscoveryType.BLE &&
                    discoveryResult.bleResult.establishResult.typeEnum == MatterDeviceTypeEnum.WIFI) {
                long nodeId = discoveryResult.nodeId;
                long operationalNodeId = ChipControllerManager.getInstance().getOperationalNodeId(nodeId);
                PaseConnectionKeeper.INSTANCE.startKeeper(operationalNodeId);
            }

            L.i(TAG_PAIR, "------connect device finish-----");
            ConnectionStateManager.getInstance().stopCacheTasks();

            discoveryCallback.onDiscovered(discoveryResult);
            discoveryCallback = null;
        }

        if (connectCallback != null) {

            if (discoveryResult.discoveryType == DiscoveryResult.DiscoveryType.BLE &&
                    discoveryResult.bleResult.establishResult.typeEnum == MatterDeviceTypeEnum.WIFI) {
                long nodeId = discoveryResult.nodeId;
                long operationalNodeId = ChipControllerManager.getInstance().getOperationalNodeId(nodeId);
                PaseConnectionKeeper.INSTANCE.startKeeper(operationalNodeId);
            }

            L.i(TAG_PAIR, "------connect device finish-----");
            ConnectionStateManager.getInstance().stopCacheTasks();
            // Turns the internal result into a ConnectResult: mDNS carries IP address and port,
            // BLE carries the gateway id from the thread scan result when there is one, and both
            // carry the uuid when present.
            ConnectResult connectResult = new ConnectResult();
            DiscoveryResult.DiscoveryType discoveryType = discoveryResult.discoveryType;
            switch (discoveryType) {
                case MDNS:
                    connectResult.discoveryType = ConnectResult.DiscoveryType.MDNS;
                    MatterDiscoveryInfo mDNSResult = discoveryResult.mdnsResult;
                    connectResult.ipAddress = mDNSResult.ipAddress;
                    connectResult.port = mDNSResult.port;
                    connectResult.typeEnum = mDNSResult.establishResult.typeEnum;
                    if (mDNSResult.uuidInfo != null) {
                        connectResult.uuid = mDNSResult.uuidInfo.uuid;
                    }
                    break;
                case BLE:
                    connectResult.discoveryType = ConnectResult.DiscoveryType.BLE;
                    DiscoveryResult.BleDiscoveryResult bleResult = discoveryResult.bleResult;
                    connectResult.typeEnum = bleResult.establishResult.typeEnum;
                    if (bleResult.establishResult.threadNetworkScanResult != null) {
                        connectResult.gwId = bleResult.establishResult.threadNetworkScanResult.gwId;
                    }
                    if (bleResult.uuidInfo != null) {
                        connectResult.uuid = bleResult.uuidInfo.uuid;
                    }
                    break;
                default:
                    break;
            }
            connectResult.isThingMatter = discoveryResult.isThingMatter;
            connectResult.nodeId = discoveryResult.nodeId;
            connectResult.accessType = discoveryResult.accessType;
            connectResult.thingProductId = discoveryResult.thingProductId;
            connectCallback.onConnected(connectResult);
            connectCallback = null;
        }
    }

    /**
     * Each callback is copied to a local, told of the error, then set to null. reset runs in all
     * cases, even when neither callback was still set.
     */
    private synchronized void onConnectError(String code, String msg) {
        L.w(TAG_PAIR, "onConnectError: " + msg);
        MatterDiscoveryCallback discoveryCb = this.discoveryCallback;

        if (discoveryCb != null) {
            discoveryCb.onError(code, msg);
            discoveryCallback = null;
        }
        IThingConnectDeviceCallback connectCb = this.connectCallback;
        if (connectCb != null) {
            connectCb.onError(code, msg);
            connectCallback = null;
        }
        // 重置配网状态
        reset();
    }

    @Override
    public void onTimeout() {
        L.i(TAG, "connectDevice timeout");
        onConnectError("3007", "connectDevice timeout");
    }

    /**
     * Handles search results for one startDiscovery call; it shares that call's handled flag,
     * space id and payload.
     */
    private class ScanSearchListener implements DeviceSearchListener {
        private final DiscoveryDeviceManager discoveryDeviceManager;
        private final long spaceId;
        private AtomicBoolean handled;
        private int payLoadPinCode;
        private SetupPayload payload;

        public ScanSearchListener(DiscoveryDeviceManager discoveryDeviceManager, long spaceId, AtomicBoolean handled, int payLoadPinCode, SetupPayload payload) {
            this.discoveryDeviceManager = discoveryDeviceManager;
            this.spaceId = spaceId;
            this.handled = handled;
            this.payLoadPinCode = payLoadPinCode;
            this.payload = payload;
        }

        @Override
        public void onFound2(DiscoveryBean bean) {
            if (CountdownUtil.INSTANCE.isTimeout()) {
                return;
            }
            // After the first bean, handled stays true, so later results such as repeated
            // advertisements are ignored.
            if (handled.get()) {
                L.w(TAG, "**扫描到相同的广播只处理第一个**");
                return;
            }
            handled.set(true);
            // The search is stopped and this listener removed before the found device is
            // processed.
            discoveryDeviceManager.stopDiscovery();
            discoveryDeviceManager.unregisterSearchListener(this);
            MatterLogger.debug(TAG, "onFound");
            // A bean with no device type counts as old; the found flag passed on is true only for
            // a device that is not old and is a Thing Matter device.
            boolean isOldDevice = bean.getDeviceType() == null;
            L.i(TAG_PAIR, "Current device " + (isOldDevice ? "is" : "is not") + " a old device");
            L.i(TAG_PAIR, "found matter device....");
            if (discoveryCallback != null) {
                // The discovery callback's onFound is called only when listMethodNames returns an
                // empty list; any listed name containing "onFound" only leads to a log line.
                List<String> methodNames = ClassMethodLister.listMethodNames(discoveryCallback.getClass());
                L.i(TAG_PAIR, "Current device " + (bean.isThingMatter() ? "is" : "is not") + " a thing matter device");
                if (methodNames.size() == 0) {
                    L.w(TAG_PAIR, "The onFound method is implemented");
                    discoveryCallback.onFound(!isOldDevice && bean.isThingMatter(), bean.getDeviceType());
                }

                for (String methodName : methodNames) {
                    //onFound is not implemented
                    if (methodName.contains("onFound")) {
                        L.w(TAG_PAIR, "The onFound method is not implemented");
                    }
                }
            }
            if (connectCallback != null) {
                connectCallback.onFound(!isOldDevice && bean.isThingMatter(), bean.getDeviceType());
            }
            // BLE path: the service listener is registered first; a setupPinCode of 0 takes the
            // auto-scan route with the payload, otherwise the scanned device is connected
            // directly. Either way, the flow continues in BleServiceListener.onServiceConnected.
            if (bean.getDiscoveryType() == DiscoveryResult.DiscoveryType.BLE) {
                L.i(TAG_PAIR,"founded device by ble ");
                ScanLeBean resultBean = (ScanLeBean) bean.getParseObject();
                BleServiceListener listener = new BleServiceListener(bean, isOldDevice);
                BleServiceConnectManager.INSTANCE.registerConnectServiceListener(listener);
                if(payload.setupPinCode == 0){
                    BleServiceConnectManager.INSTANCE.dealWithAutoScanResult(resultBean,payload);
                    return;
                }
                BleServiceConnectManager.INSTANCE.dealWithScanResult(resultBean.device);
            } else if (bean.getDiscoveryType() == DiscoveryResult.DiscoveryType.MDNS) {
                L.i(TAG_PAIR,"founded device by mdns ");
                MatterDiscoveryInfo matterDiscoveryInfo = (MatterDiscoveryInfo) bean.getParseObject();
                L.w(TAG_PAIR, "Nsd discover success " + matterDiscoveryInfo);
                RecordPairLog.INSTANCE.deviceKind = "ON_NETWORK";
                NsdManagerHelper.INSTANCE.stop();
                BluetoothHelper.INSTANCE.onDestroy();
                L.i(TAG_PAIR, "commissioning mode " + matterDiscoveryInfo.commissioningMode);
                DiscoveryResult discoveryResult = new DiscoveryResult();
                discoveryResult.discoveryType = DiscoveryResult.DiscoveryType.MDNS;
                discoveryResult.isThingMatter = bean.isThingMatter();
                discoveryResult.deviceType = MatterDeviceTypeEnum.UN_KNOW;
                discoveryResult.mdnsResult = matterDiscoveryInfo;
                payload.vendorId = matterDiscoveryInfo.vendorId;
                payload.productId = matterDiscoveryInfo.productId;
                payload.discriminator.value = matterDiscoveryInfo.discriminator;
                // "1" is recorded for enhanced commissioning and "0" otherwise.
                RecordPairLog.INSTANCE.multipleFabric = matterDiscoveryInfo.isEnhanceCommissioningMethod() ? "1" : "0";
                applyNodeId(discoveryResult, spaceId, payload);
            }
        }

        @Override
        public void onError(String errorCode, String msg) {
            discoveryDeviceManager.stopDiscovery();
            onConnectError(errorCode, msg);
            discoveryDeviceManager.unregisterSearchListener(this);
        }

        /**
         * Continues the BLE path once the service connection to the scanned device is up, or
         * reports its failure.
         */
        private class BleServiceListener implements IDiscoveryServiceListener {
            private DiscoveryBean bean;
            private boolean isOldDevice;



            public BleServiceListener(DiscoveryBean bean, boolean isOldDevice) {
                this.bean = bean;
                this.isOldDevice = isOldDevice;
            }

            @Override
            public void onError(String code, String msg) {
                L.i(TAG_PAIR, "Ble service connect error");
                onConnectError(code, msg);
            }

            @Override
            public void onServiceConnected(DiscoveryResult.BleDiscoveryResult result) {
                if (CountdownUtil.INSTANCE.isTimeout()) {
                    return;
                }
                L.i(TAG_PAIR, "Ble service connected ");
                RecordPairLog.INSTANCE.deviceKind = "Scan_BLE";
                DiscoveryResult discoveryResult = new DiscoveryResult();
                discoveryResult.discoveryType = DiscoveryResult.DiscoveryType.BLE;
                discoveryResult.isThingMatter = bean.isThingMatter();
                discoveryResult.deviceType = bean.getDeviceType();
                result.discriminator = payLoadPinCode;
                discoveryResult.bleResult = result;
                ThingMatterController.INSTANCE.setPairThingDevice(!isOldDevice && bean.isThingMatter());
                // 获取nodeId
                applyNodeId(discoveryResult, spaceId, payload);
            }
        }
    }
}
