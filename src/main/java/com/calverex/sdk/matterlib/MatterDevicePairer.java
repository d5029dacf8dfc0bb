/*
 * Runs one Matter pairing session: it establishes PASE, works out the device's network type, and
 * reports an EstablishResult or an error code to the caller. pair registers this singleton as the
 * PaseConnectionManager listener and stores the callback that every later step reports through.
 * establishPaseConnection saves the discovery result, node id and gateway id in fields, then
 * starts PASE by BLE connection id or by mDNS address. onPairingComplete fetches the device
 * pointer and passes it to commissionDevice. That method takes the device type from the discovery
 * result or reads it from the device, then finishes with either the phone's current SSID, a
 * gateway Thread dataset, or a network scan. Each outcome is posted to the main thread once, and
 * the listener is cleared afterwards.
 */
package com.calverex.sdk.matterlib;

import android.os.Build;
import android.text.TextUtils;

import chip.devicecontroller.ChipClusters;
import chip.devicecontroller.ChipDeviceController;
import chip.devicecontroller.ChipStructs;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.matter.business.DatasetManagerInstance;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.MainThreadPoster;
import com.calverex.smart.android.common.utils.WiFiUtil;
import com.calverex.smart.sdk.api.IMatterAttributeCallback;
import com.calverex.smart.sdk.api.MatterDevicePairCallback;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.EstablishResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.bean.PASEParameters;
import com.calverex.smart.sdk.bean.ThreadNetworkScanResult;
import com.calverex.smart.sdk.bean.WiFiScanResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public class MatterDevicePairer implements MatterCommissioningListener {
    private static final String logTag = "thing_matter _pair_device";


    public static MatterDevicePairer getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Set by establishPaseConnection, true for mDNS and false for BLE. When true, devices whose
     * type is read from the device are reported with no network scan.
     */
    private volatile boolean mdnsDiscovery = false;

    /**
     * Set to null after the first result is delivered, so the caller gets a single result per
     * pairing.
     */
    private MatterDevicePairCallback pairCallback;

    /**
     * Saved by establishPaseConnection. Its isThingMatter and deviceType fields decide whether
     * commissionDevice needs to read the type from the device.
     */
    private DiscoveryResult discoveryResult;

    /**
     * Taken from the pairing parameters. When it is non-empty, Thread pairing prefers the dataset
     * stored for this gateway over scanned networks.
     */
    private String gatewayId;

    /**
     * Assigned only after establishPaseConnection has checked that it is positive. Every
     * EstablishResult carries it.
     */
    private long nodeId;

    @Override
    public void onCommissioningStatusUpdate(long nodeId, String stage, int code) {

    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // Errors from the PASE layer end the session through the same single-delivery path as
        // local errors.
        notifyPairError(errorCode, errorMsg);
    }

    @Override
    public void onCommissioningComplete(long nodeId, int errorCode) {

    }

    @Override
    public void onPairingComplete(int code) {
        // Code 0 means PASE succeeded. Any other code, a null controller, or an exception while
        // fetching the pointer is reported as "3003".
        L.i(logTag, "Pase Connection onPairingComplete " + code);
        if (code == 0) {
            MatterLogger.info(logTag, "pase success");
            try {
                final ChipDeviceController controller = ChipControllerManager.getInstance().getController();
                if (controller != null) {
                    // The native pointer for this node is what the attribute read and the
                    // network-commissioning scan in commissionDevice work on.
                    final long deviceBeingCommissionedPointer = controller.getDeviceBeingCommissionedPointer(nodeId);
                    commissionDevice(deviceBeingCommissionedPointer);
                } else {
                    notifyPairError("3003","Device pairing failed ");
                }
            } catch (Exception e) {
                L.w(logTag, "get device being commissioned pointer exception: ", e);
                notifyPairError("3003","Device pairing failed ");
            }
        } else {
            notifyPairError("3003","Device pairing failed ");
        }
    }


    @Override
    public void onDeviceAttestationFailed(long deviceControllerPtr, long devicePtr, int reason) {

    }

    @Override
    public void onConnectNetworkResponse(long nodeId, int networkStatus, String debugText) {

    }

    public void pair(MatterDevicePairCallback pairCallback) {
        // Registers the listener and the callback that onPairingComplete and onError later report
        // through.
        PaseConnectionManager.getInstance().setListener(this);
        this.pairCallback = pairCallback;
    }

    private void commissionDevice(final long deviceBeingCommissionedPointer) {
        // One list is shared by every branch below and by the scan callback, which adds to it. It
        // goes out empty unless the WiFi branches or a WiFi scan fill it.
        final List<WiFiScanResult> scanResults = new ArrayList<>();

        // For these devices the type comes from the discovery result, so no attribute read is
        // needed.
        if (discoveryResult != null && discoveryResult.isThingMatter) {
            final MatterDeviceTypeEnum deviceType = discoveryResult.deviceType;

            if (deviceType == MatterDeviceTypeEnum.WIFI) {
                L.i(logTag, "thing matter multimode wifi device");
                final String currentSSID = WiFiUtil.getCurrentSSID(ThingSmartSdk.getApplication());
                L.i(logTag, "current ssid name is: " + currentSSID);
                // No scan is made. A single entry is built from the phone's current SSID, used for
                // both text fields, with the numeric fields set to 1.
                scanResults.add(new WiFiScanResult(1, currentSSID, currentSSID, 1, 1, 1));
                notifyPairSuccess(
                        new EstablishResult(deviceType, nodeId, scanResults, null)
                );
            } else {
                // For Thread, the dataset is saved before scanNetworksAndPair runs, so the gateway
                // lookup there can read it.
                if (deviceType == MatterDeviceTypeEnum.THREAD) {
                    //拿路由上的dataset
                    DatasetManagerInstance.INSTANCE.saveDataset();
                }
                L.i(logTag, "thing matter thread device");
                scanNetworksAndPair(deviceBeingCommissionedPointer, deviceType, scanResults);
            }
        } else {
            // Otherwise the device type is read from endpoint 0 of the device being commissioned,
            // and the branch continues in the callback.
            MatterAttributeReader.readDeviceType(deviceBeingCommissionedPointer, 0, new IMatterAttributeCallback<MatterDeviceTypeEnum>() {
                @Override
                public void onSuccess(MatterDeviceTypeEnum matterDeviceType) {
                    // The read type's enum name is recorded in the pair log.
                    RecordPairLog.INSTANCE.deviceKind=matterDeviceType.name();
                    L.i(logTag, "device type is: " + matterDeviceType);

                    // Devices found over mDNS are reported right away with the read type and an
                    // empty scan list.
                    if (mdnsDiscovery) {
                        EstablishResult result=new EstablishResult(matterDeviceType, nodeId, scanResults, null);
                        notifyPairSuccess(result);
                    } else {
                        if (matterDeviceType == MatterDeviceTypeEnum.WIFI) {
                            L.i(logTag, "Third matter multimode wifi device");
                            final String currentSSID = WiFiUtil.getCurrentSSID(ThingSmartSdk.getApplication());
                            L.i(logTag, "current ssid name is: " + currentSSID);
                            final WiFiScanResult wiFiScanResult = new WiFiScanResult(1, currentSSID, currentSSID, 1, 1, 1);
                            scanResults.add(wiFiScanResult);
                            EstablishResult result=new EstablishResult(matterDeviceType,  nodeId, scanResults, null);
                            notifyPairSuccess(result);
                        } else {
                            if (matterDeviceType == MatterDeviceTypeEnum.THREAD) {
                                //拿路由上的dataset
                                DatasetManagerInstance.INSTANCE.saveDataset();
                            }
                            scanNetworksAndPair(deviceBeingCommissionedPointer, matterDeviceType, scanResults);
                        }
                    }

                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    L.i(logTag, "readFeatureMapAttribute error is" + errorMsg);
                    // A failed type read ends pairing with the reader's own code and message.
                    notifyPairError(errorCode,errorMsg);
                }
            });
        }
    }

    /**
     * Fills a result for Thread or WiFi and reports it. For Thread with a gateway id, a stored
     * dataset whose devId equals the gateway id is reported directly. Otherwise the device is
     * asked to scan networks.
     */
    private void scanNetworksAndPair(long deviceBeingCommissionedPointer, MatterDeviceTypeEnum deviceType, List<WiFiScanResult> scanResults) {

        if (!TextUtils.isEmpty(gatewayId) && MatterDeviceTypeEnum.THREAD == deviceType) {
            String datasetInfo = DatasetManagerInstance.INSTANCE.getDatasetInfo(gatewayId);
            if (!TextUtils.isEmpty(datasetInfo)) {
                L.i(logTag, "pair thread from gateway");
                JSONObject jsonObject = JSONObject.parseObject(datasetInfo);
                String devId = jsonObject.getString("devId");
                if (TextUtils.equals(devId, gatewayId)) {
                    String dataSet = jsonObject.getString("dataset");
                    ThreadNetworkScanResult threadNetworkScanResult = new ThreadNetworkScanResult(dataSet, devId);
                    EstablishResult result = new EstablishResult(deviceType, nodeId, scanResults, threadNetworkScanResult);
                    notifyPairSuccess(result);
                    return;
                }
            }
            // When no matching dataset is found, control falls through to a normal network scan.
            L.w(logTag, String.format("current gateway %s not exit dataset", gatewayId)
            );
        }

        new ChipClusters
                .NetworkCommissioningCluster(deviceBeingCommissionedPointer, 0)
                .scanNetworks(new ChipClusters.NetworkCommissioningCluster.ScanNetworksResponseCallback() {
                    public ThreadNetworkScanResult threadResult = null;

                    // A scan failure still ends as success, carrying whatever scanResults already
                    // holds and no Thread result.
                    @Override
                    public void onError(Exception error) {
                        L.w(logTag, "Scan networks failure " + error);
                        //扫描出现问题就返回结果
                        final EstablishResult result = new EstablishResult(deviceType, nodeId, scanResults, null);
                        notifyPairSuccess(result);
                    }

                    @Override
                    public void onSuccess(
                            Integer status,
                            Optional<String> debugText,
                            Optional<ArrayList<ChipStructs.NetworkCommissioningClusterWiFiInterfaceScanResult>> wiFiScanResults,
                            Optional<ArrayList<ChipStructs.NetworkCommissioningClusterThreadInterfaceScanResult>> threadScanResults) {
                        // The Optional arguments need API 24. Below that the switch is skipped and
                        // the result holds no scanned networks.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            switch (deviceType) {
                                case WIFI:
                                    if (!wiFiScanResults.isPresent()) {
                                        break;
                                    }
                                    for (ChipStructs.NetworkCommissioningClusterWiFiInterfaceScanResult result : wiFiScanResults.get()) {
                                        // SSID bytes are decoded with the platform default
                                        // charset.
                                        final String SSID = new String(result.ssid);
                                        L.i(logTag, "found wifi name: " + SSID);
                                        final WiFiScanResult wiFiScanResult
                                                = new WiFiScanResult(result.security, SSID, ModuleBusiness.INSTANCE.getNacString(result.bssid), result.channel, result.wiFiBand, result.rssi);
                                        scanResults.add(wiFiScanResult);
                                    }
                                    break;
                                case THREAD:
                                    if (threadScanResults.isPresent()) {
                                        final ArrayList<ChipStructs.NetworkCommissioningClusterThreadInterfaceScanResult> results = threadScanResults.get();
                                        // Maps an RSSI to the stored dataset JSON.
                                        // collectThreadDatasets puts at most one entry in it.
                                        final HashMap<Integer, String> rssiAndDataSetMap = new HashMap<>();
                                        L.i(logTag, "found Thread network: " + results.size());
                                        collectThreadDatasets(results, rssiAndDataSetMap);
                                        final List<Integer> integerList = new ArrayList<>(rssiAndDataSetMap.keySet());
                                        if (integerList.size() == 0) {
                                            L.i(logTag, "Not found Thread network");
                                            break;
                                        }

                                        if (integerList.size() > 1) {
                                            //降序
                                            Collections.sort(integerList, new Comparator<Integer>() {
                                                @Override
                                                public int compare(Integer o1, Integer o2) {
                                                    // Sorts in descending order, so an RSSI of -40 comes
                                                    // before -70 and the strongest network is taken
                                                    // first.
                                                    return o2 - o1;
                                                }
                                            });
                                        }

                                        //拿第一个
                                        final Integer integer = integerList.get(0);
                                        final String s = rssiAndDataSetMap.get(integer);
                                        // Each stored entry is JSON holding the "dataset" and
                                        // "devId" keys used to build the Thread result.
                                        final JSONObject jsonObject = JSONObject.parseObject(s);
                                        final String dataset = jsonObject.getString("dataset");
                                        final String devId = jsonObject.getString("devId");


                                        // Kept in a field on the callback. It stays null for WiFi,
                                        // when no Thread network matches, or when the scan carried
                                        // no Thread list.
                                        threadResult = new ThreadNetworkScanResult(dataset, devId);

                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Every path through onSuccess ends in success, even when both lists are
                        // empty.
                        EstablishResult result = new EstablishResult(deviceType, nodeId, scanResults, threadResult);
                        notifyPairSuccess(result);
                    }
                }, null, null);
    }

    /**
     * Fills the map in one of two ways. With a gateway id, the gateway's stored dataset is used if
     * its devId matches. Without one, scanned networks are matched to saved datasets.
     */
    private void collectThreadDatasets(ArrayList<ChipStructs.NetworkCommissioningClusterThreadInterfaceScanResult> results, HashMap<Integer, String> rssiAndDataSetMap) {
        if (!TextUtils.isEmpty(gatewayId)) {
            String datasetInfo = DatasetManagerInstance.INSTANCE.getDatasetInfo(gatewayId);
            if (TextUtils.isEmpty(datasetInfo)) {
                return;
            }
            JSONObject jsonObject = JSONObject.parseObject(datasetInfo);
            String devId = jsonObject.getString("devId");
            if (!TextUtils.equals(devId, gatewayId)) {
                return;
            }
            // In gateway mode the scan results are ignored, and the key 1 is a placeholder rather
            // than a measured RSSI.
            rssiAndDataSetMap.put(1, datasetInfo);
        } else {
            for (ChipStructs.NetworkCommissioningClusterThreadInterfaceScanResult result : results) {
                // The extended PAN id is looked up as lowercase hex without leading zeros, so
                // 0x1234 becomes "1234".
                final String expandedPanId = Long.toHexString(result.extendedPanId);
                L.i(logTag, "Scanned to the thread network： " + expandedPanId);
                final String threadDatasetInfo = DatasetManagerInstance.INSTANCE.getThreadDatasetInfo(expandedPanId);

                if (!TextUtils.isEmpty(threadDatasetInfo)) {
                    //得到链接成功设备的路由器的 fabricId
                    final String fabricId = JSONObject.parseObject(threadDatasetInfo).getString("fabricId");
                    //得到当前 net 的路由器 fabricId
                    long fabricId1 = ChipControllerManager.getInstance().getFabricId();
                    //如果不一致 说明不是同一个网关下 跳过
                    L.i(logTag, "fabric info: current fabric: " + fabricId1 + " dataset fabric: " + fabricId);
                    // The current fabric id is compared as a decimal string, so 5 must be stored
                    // as "5".
                    if (!TextUtils.equals(fabricId, Long.toString(fabricId1))) {
                        continue;
                    }
                    final String devId = JSONObject.parseObject(threadDatasetInfo).getString("devId");
                    // Only a network whose dataset device is known and locally online is taken.
                    // The first such network ends the loop, so later networks are never checked.
                    if (ModuleBusiness.INSTANCE.getDeviceBean(devId) != null && ModuleBusiness.INSTANCE.isLocalOnline(devId)) {
                        Integer rssi = result.rssi;
                        rssiAndDataSetMap.put(rssi, threadDatasetInfo);
                        L.i(logTag, String.format("dataSet is: %s, rssi is %d",
                                        threadDatasetInfo, rssi)
                        );
                        break;
                    } else {
                        L.i(logTag, "current device not onLine ");
                    }
                }
            }
        }
    }

    /**
     * Several early returns fire without notifying the callback: null discovery result, node id
     * not positive, missing BLE or mDNS details, or connection id not positive.
     */
    public void establishPaseConnection(PASEParameters params) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                discoveryResult = params.getDiscoveryResult();
                if (discoveryResult == null) {
                    L.i("thing_matter_pair ", "DiscoveryResult is empty");
                    return;
                }

                // This local shadows the field, and the field is updated only after the check
                // below, so a rejected node id leaves the previous value in place.
                long nodeId = discoveryResult.nodeId;
                if (nodeId <= 0) {
                    return;
                }

                this.nodeId = nodeId;

                L.i("thing_matter_pair ", "start PASE connection by: " + discoveryResult.discoveryType);
                switch (discoveryResult.discoveryType) {
                    case BLE:
                        mdnsDiscovery = false;
                        DiscoveryResult.BleDiscoveryResult bleResult = discoveryResult.bleResult;
                        if (bleResult == null) {
                            L.i(logTag, "BleDiscoveryResult is empty");
                            return;
                        }
                        final int connectionId = bleResult.connectionId;
                        L.d(logTag, "Start establish PASE connection, connectionId: " + connectionId + " ,nodeId: " + nodeId);
                        if (connectionId <= 0) {
                            return;
                        }
                        // gatewayId is taken from the parameters of each pairing.
                        gatewayId = params.getGwId();
                        PaseConnectionManager.getInstance().startPaseByConnection(connectionId, nodeId, params.getSetupPinCode());
                        break;
                    case MDNS:
                        mdnsDiscovery = true;
                        // For mDNS the gateway id is stored before the null check on the mDNS
                        // details, while BLE stores it only after its checks pass.
                        gatewayId = params.getGwId();

                        MatterDiscoveryInfo mdnsResult = discoveryResult.mdnsResult;
                        if (mdnsResult == null) {
                            L.i(logTag, "MatterDiscoveryInfo is empty");
                            return;
                        }
                        L.i(logTag, "mdnsResult ip address: " + mdnsResult.ipAddress);
                        // Any text after "%" is cut off, so a scoped address such as
                        // "fe80::1%wlan0" becomes "fe80::1".
                        final String ipAddress = mdnsResult.ipAddress.split("%")[0];
                        L.i(logTag, "ip address: " + ipAddress);

                        final int port = mdnsResult.port;
                        PaseConnectionManager.getInstance().startPaseByAddress(nodeId, ipAddress, port, params.getSetupPinCode());

                        break;
                    default:
                        break;
                }
            } catch (Throwable throwable) {
                // Any throwable thrown while starting PASE is reported as "3011" with its text.
                L.w(logTag, "establishPaseConnection ", throwable);
                notifyPairError("3011",throwable.toString());
            }
        }
    }


    /**
     * Runs the callback on the main thread and checks it again inside run, so only the first
     * posted result reaches the caller. The listener is cleared right away on the calling thread,
     * before the callback runs.
     */
    private void notifyPairSuccess(EstablishResult result) {
        L.i("thing_matter_pair " ,"pair success: " + result.toString());
        if (pairCallback != null) {
            MainThreadPoster.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (pairCallback == null) return;
                    pairCallback.matterPairSuccess(result);
                    pairCallback = null;
                }
            });
        }

        PaseConnectionManager.getInstance().clearListener();
    }

    /**
     * Follows the same single-delivery pattern as notifyPairSuccess, so a success and an error
     * racing each other deliver only whichever runs first.
     */
    private void notifyPairError(String errorCode, String errorMsg) {
        L.e("thing_matter_pair " ,"pair errorCode: " + errorCode + " errorMsg" + errorMsg);
        if (pairCallback != null) {
            MainThreadPoster.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (pairCallback == null) return;
                    pairCallback.onError(errorCode, errorMsg);
                    pairCallback = null;
                }
            });
        }
        PaseConnectionManager.getInstance().clearListener();
    }

    private MatterDevicePairer() {
    }

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which happens on the first getInstance
         * call.
         */
        private final static MatterDevicePairer instance = new MatterDevicePairer();

        private SingletonHolder() {
        }

        public static MatterDevicePairer getInstance() {
            return instance;
        }
    }
}
