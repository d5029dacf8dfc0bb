/*
 * Manages the phone's Matter controller fabric and the devices reached through it. initFabric
 * loads the main fabric's certificate data from the key-value store, or fetches it from the cloud.
 * activateMainFabric then records the fabric id and starts the CHIP controller on a single-thread
 * executor. Device node records come from the cloud in batches or from the local cache, and
 * registerDeviceNodes turns each one into a cached ThingMatterDeviceBean and connects it: directly
 * on the main fabric, or after obtaining a NOC chain on shared fabrics. Nodes that arrive before
 * the controller has a compressed fabric id wait in pendingDeviceNodes, and activation drains that
 * map under the same lock.
 */
package com.calverex.sdk.matterlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import chip.devicecontroller.ChipClusters;
import chip.devicecontroller.ChipStructs;
import chip.devicecontroller.KeypairDelegate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.matter.bean.FabricInfo;
import com.calverex.sdk.matter.business.DatasetManagerInstance;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.control.ThingMatterController;
import com.calverex.sdk.matter.control.cache.EngineFileCacheManager;
import com.calverex.sdk.matter.discover.nsd.NsdResolver;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.sdk.matter.util.IntermediateKeypairDelegate;
import com.calverex.sdk.matter.util.OperationalKeypairDelegate;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.android.mqtt.IThingMqttInterceptListener;
import com.calverex.smart.android.mqtt.MqttMessageBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.api.IThingHardwarePlugin;
import com.calverex.smart.interior.device.IThingHardwareOnlineStatusListener;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingDeviceListManager;
import com.calverex.smart.sdk.api.IThingMatterDevicePlugin;
import com.calverex.smart.sdk.api.IThingMatterFabricManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.DeviceNodeBean;
import com.calverex.smart.sdk.bean.NocChainInfo;
import com.calverex.smart.sdk.bean.OpenFabricInfo;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Initialization and creation of the main fabric, device management under the main fabric and
 * shared fabrics.
 */
public class MatterFabricManager implements IThingMatterFabricManager, IThingHardwareOnlineStatusListener {

    public static final String LOG_TAG = "thing_matter " + " FabricInfoManager";
    /**
     * Request type written into outgoing ACL sync messages by notifyAccessControlList and matched
     * on incoming retained MQTT messages by the constructor's listener, so both sides must keep
     * the same value.
     */
    public static final String ACL_SYNC_REQ_TYPE = "matterACLSync";
    /**
     * Upper bound on ACL entries built by writeAclToDevice. At 4 subjects per entry at most 12
     * node ids are written; at 64 per entry at most 192.
     */
    public static final int MAX_ACL_ENTRIES = 3;
    /**
     * Key prefix for stored fabric JSON. For gid 42 the entry is FABRIC_42. initFabric and
     * fabricExist read it, and initFabricFromCloud writes it.
     */
    public static final String FABRIC_KEY_PREFIX = "FABRIC_";

    /**
     * Main fabric id.
     *
     */
    private volatile long mainFabricId;
    /**
     * Initialization callback.
     *
     */
    private IThingMatterDevicePlugin.DeviceControllerInitCallback initCallback;
    /**
     * Device nodes of the main fabric whose controller is not ready yet. They are cached first and
     * connected after the main fabric is initialized.
     *
     */
    private HashMap<String, DeviceNodeBean> pendingDeviceNodes = new HashMap<>();

    /**
     * The cloud API.
     *
     */
    private final MatterModelImpl cloudApi = new MatterModelImpl();

    /**
     * Runs once through SingletonHolder, so each listener is registered a single time. Without the
     * device plugin only the hardware online listener is registered, and that one only if the
     * device list manager exists.
     */
    public MatterFabricManager() {
        IThingDevicePlugin plugin = PluginManager.service(IThingDevicePlugin.class);
        if (plugin != null) {
            plugin.getMqttChannelInstance().registerMqttRetainChannelListener(new IThingMqttInterceptListener() {
                @Override
                public boolean onMessageIntercept(MqttMessageBean messageBean) {
                    return false;
                }

                @Override
                public void onMessageReceived(MqttMessageBean messageBean) {
                    // Only protocol 23 messages are examined for the ACL sync request; all other
                    // protocols are ignored here.
                    if (messageBean.getProtocol() != 23) {
                        return;
                    }

                    JSONObject mData = messageBean.getData().getJSONObject("data");
                    // The request type sits in a nested data object, and the node list sits one
                    // level deeper in another data object.
                    String reqType = mData.getString("reqType");
                    if (TextUtils.equals(ACL_SYNC_REQ_TYPE, reqType)) {
                        L.i(LOG_TAG, "notifyAccessControlList received : " + mData);
                        JSONObject dataField = mData.getJSONObject("data");
                        Set<String> devIds = new HashSet<>();
                        // The received MQTT message has a producing device id.
                        String producingDevId = messageBean.getDataId();

                        // With no inner data object or no cids array, the message concerns the
                        // producing device itself. Otherwise each cid is a node id of a sub-device
                        // behind the producing device, which matches the payload
                        // notifyAccessControlList sends.
                        JSONArray aclNodes;
                        if (dataField == null
                            || (aclNodes = dataField.getJSONArray("cids")) == null) {
                            devIds.add(producingDevId);
                        } else {
                            for (int i = 0; i < aclNodes.size(); i++) {
                                String nodeId = aclNodes.getString(i);
                                DeviceRespBean subDev =
                                    plugin.getDevListCacheManager().getSubDev(producingDevId, nodeId);
                                // Node ids with no matching sub-device in the device list cache
                                // are dropped. If all are dropped the set is empty, and
                                // queryDeviceNodes then returns without contacting the cloud.
                                if (subDev != null) {
                                    devIds.add(subDev.getDevId());
                                }
                            }
                        }

                        // Get device node information.
                        queryDeviceNodes(devIds, null);
                    }
                }
            });
        }

        // Register physical device online listener
        IThingDeviceListManager thingDeviceInstance = ModuleBusiness.INSTANCE.getThingDeviceInstance();
        // Online updates arrive in onDeviceOnlineStatusUpdate below.
        if (thingDeviceInstance != null) {
            thingDeviceInstance.registerThingHardwareOnlineStatusListener(this);
        }
    }

    /**
     * Check if a fabric with the same fabric ID has been created/shared.
     *
     * @param gid is a globally unique ID in HomeKit and fabric ID in Matter that is used to identify
     * the fabric.
     * @return true, the fabric exists. False, there is no fabric.
     */
    @Override
    public boolean fabricExist(long gid) {
        // Besides answering, a found fabric is activated at once with no callback. This sets
        // mainFabricId on the calling thread and starts the controller in the background.
        String fabricStr = KeyValueStore.get(FABRIC_KEY_PREFIX + gid);
        if (TextUtils.isEmpty(fabricStr)) {
            return false;
        }
        activateMainFabric(JSONObject.parseObject(fabricStr, FabricInfo.class), null, null);
        return true;
    }

    /**
     * Load and register the Matter fabric node information corresponding to the set of device IDs.
     *
     * @param devIds Specify the device IDs of the node information to be obtained.
     * @param callback Result.
     */
    @Override
    public void getDevicesFabricNodes(Set<String> devIds,
        IThingDataCallback<ArrayList<DeviceNodeBean>> callback) {
        L.i(LOG_TAG, "getDevicesFabricNodes devIds: " + devIds);

        // Operational discovery is restarted first. Only in onRestart are the known operational
        // devices cleared and the cloud queried, so the nodes the query registers go into a fresh
        // discovery state.
        ThingMatterDeviceConnectManager.INSTANCE.restartDiscovery(new OperationalDiscoveryManager
            .RestartDiscoveryListener() {
            @Override
            public void onRestart() {
                ThingMatterDeviceConnectManager.INSTANCE.clearOperationalDevice();

                queryDeviceNodes(devIds, callback);
            }
        });
    }

    /**
     * Initialize the main fabric from local storage or, if it is not stored, from the cloud.
     *
     * @param activity Application context.
     * @param gid Is the cloud fabric id.
     * @param callback Result.
     */
    @Override
    public void initFabric(Context activity, final long gid, IThingDataCallback<OpenFabricInfo> callback) {
        L.i(LOG_TAG, "initFabric start, gid: " + gid);

        // 0 is also the value registerDeviceNodes and destroy treat as no main fabric, so it is
        // rejected with 3029 before any work is done.
        if (gid == 0) {
            if (callback != null) {
                callback.onError("3029", "gid is 0.");
            }
            return;
        }

        // Load cache from local.
        String fabricStr = KeyValueStore.get(FABRIC_KEY_PREFIX + gid, "");

        FabricInfo fabricInfo;
        // Storage path: the callback is answered from activateMainFabric once the controller has
        // started. A missing entry or a parse result of null falls through to the cloud path
        // instead.
        if (!TextUtils.isEmpty(fabricStr) && (fabricInfo = JSONObject.parseObject(fabricStr, FabricInfo.class)) != null) {
            L.i(LOG_TAG, "init fabric from storage.");
            OpenFabricInfo openFabricInfo = new OpenFabricInfo();
            openFabricInfo.fabricId = fabricInfo.fabricId;
            openFabricInfo.nodeId = fabricInfo.nodeId;
            openFabricInfo.gid = gid;
            activateMainFabric(fabricInfo, callback, openFabricInfo);
        } else {
            // Load cache from cloud.
            L.i(LOG_TAG, "init fabric from cloud");
            initFabricFromCloud(activity, gid, callback);
        }

        // Called right away, before the stored fabric finishes activating or the cloud answers, so
        // the controller may not have started yet when the listener runs.
        if (initCallback != null) {
            initCallback.onInitialized();
        }

        // Start mDNS resolving
        NsdResolver.getInstance().startResolveService(ThingBaseSdk.getApplication());

        ThingMatterDeviceConnectManager.INSTANCE.init();
    }

    /**
     * Load the node information associated with the device IDs from the cache in the storage and
     * register it if any is found.
     *
     * @param devIds Set of device ids corresponding to the node information to be obtained.
     * @param callback Result.
     */
    @Override
    public void loadDeviceFabricNodesFormStorage(Set<String> devIds,
        IThingDataCallback<ArrayList<DeviceNodeBean>> callback) {
        // Reads the cache through the executor. A miss is still reported through onSuccess with an
        // empty list, not as an error. Registration does nothing while no main fabric is set.
        ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                ArrayList<DeviceNodeBean> deviceFabricNodes =
                    FabricLocalCacheManager.getInstance().getDeviceFabricNodes(devIds);
                if (!deviceFabricNodes.isEmpty()) {
                    registerDeviceNodes(deviceFabricNodes);
                } else {
                    L.i(LOG_TAG, "getDevicesFabricNodes onError: not match exist cache.");
                }
                // The list passed on is the same one registered above, so the caller sees nodes
                // whose devId may have been skipped during registration.
                callback.onSuccess(deviceFabricNodes);
            }
        });
    }

    /**
     * Notify the device over MQTT to sync the cloud access control list. Sub devices are notified
     * through their communication device.
     *
     * @param devId Device id to be written.
     * @param callback Result.
     */
    @Override
    public void notifyAccessControlList(String devId, IThingResultCallback<Boolean> callback) {
        // Errors use 3027 for a device that is not cloud-online and 3026 for every other failure,
        // including the send itself.
        L.i(LOG_TAG, "notifyAccessControlList devId: " + devId);
        IThingDevicePlugin plugin = PluginManager.service(IThingDevicePlugin.class);
        if (plugin != null) {
            DeviceBean devBean = plugin.getDevListCacheManager().getDev(devId);
            if (devBean != null) {
                if (!devBean.isCloudOnline()) {
                    if (callback != null) {
                        callback.onError("3027", "Device is offline.");
                    }
                    return;
                }
                Map<String, Object> reqParams = new HashMap<>();
                reqParams.put("reqType", ACL_SYNC_REQ_TYPE);

                // MQTT communication device, sub device, should send to hub.
                String producingDevId = devBean.getCommunicationId();
                Map<String, Object> cidsMap = new HashMap<>();
                // Example: a sub-device whose communication id is its hub's id H sends to H with
                // data {cids:[its node id], channel:1}. A directly connected device sends to
                // itself with only channel 1, which the constructor's listener handles as the
                // device itself.
                if (TextUtils.isEmpty(producingDevId) || TextUtils.equals(producingDevId, devId)) {
                    // Not a sub device, send to itself.
                    producingDevId = devId;
                } else {
                    ArrayList<String> cids = new ArrayList<>();
                    cids.add(devBean.getNodeId());
                    cidsMap.put("cids", cids);
                }
                cidsMap.put("channel", 1);
                reqParams.put("data", cidsMap);

                L.i(LOG_TAG, "notifyAccessControlList start send: " + reqParams);
                // Sent with protocol 22, while the constructor's listener reacts to protocol 23
                // messages that carry the same reqType.
                plugin.getMqttChannelInstance().sendDeviceMqttMessage(producingDevId, reqParams, 22, new IResultCallback() {
                    @Override
                    public void onError(String code, String message) {
                        L.e(LOG_TAG, "notifyAccessControlList code" + code + " message:" + message);
                        if (callback != null) {
                            callback.onError("3026", message);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        L.i(LOG_TAG, "notifyAccessControlList send success.");
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onError("3026", "DeviceBean is empty.");
                }
            }
        } else if (callback != null) {
            callback.onError("3026", "IThingDevicePlugin is empty.");
        }
    }

    /**
     * Needs mainFabricId to be set, and otherwise registers nothing. That field is what
     * connectByAccess compares against to tell main-fabric nodes from shared ones. Nodes whose
     * devId has no DeviceRespBean in ModuleBusiness are skipped entirely and are neither cached
     * nor connected.
     */
    private void registerDeviceNodes(ArrayList<DeviceNodeBean> deviceNodes) {
        if (mainFabricId == 0) {
            L.e(LOG_TAG, "Main fabric not initialize.");
            return;
        }
        for (DeviceNodeBean deviceNode : deviceNodes) {
            ThingMatterDeviceBean matterDeviceBean = new ThingMatterDeviceBean();
            matterDeviceBean.setFabricId(deviceNode.fabricId);
            String devId = deviceNode.devId;
            matterDeviceBean.setDevId(devId);
            matterDeviceBean.setNodeId(deviceNode.nodeId);

            ModuleBusiness moduleBusiness = ModuleBusiness.INSTANCE;
            DeviceRespBean deviceRespBean = moduleBusiness.getDeviceRespBean(devId);
            if (deviceRespBean != null) {
                matterDeviceBean.setThingProductId(deviceRespBean.getProductId());
                DeviceRespBean.DeviceTopoMoudle deviceTopo = deviceRespBean.getDeviceTopo();
                matterDeviceBean.setParentDevId((deviceTopo == null) ? null : deviceTopo.getParentDevId());
                matterDeviceBean.setMatterDevUuid(deviceRespBean.getUuid());
                matterDeviceBean.setAccessType(deviceRespBean.getAccessType());
                matterDeviceBean.setControl(deviceNode.control);
                boolean tripartiteOrTyWifiMatter = moduleBusiness.isTripartiteOrTyWifiMatter(devId);
                matterDeviceBean.setTripartiteOrThingWiFi(tripartiteOrTyWifiMatter);

                // For these devices the product's engine file is checked before the bean is
                // cached.
                if (tripartiteOrTyWifiMatter) {
                    String productId = matterDeviceBean.getThingProductId();
                    EngineFileCacheManager.INSTANCE.checkFile(productId);
                }

                // The bean is cached before connecting, so later lookups by devId such as
                // writeAccessControlList find it.
                MatterDeviceCacheManager.getInstance().addMatterDevice(matterDeviceBean);
                connectByAccess(deviceNode, matterDeviceBean, devId);

                // Sub-devices and Thing WiFi devices don't need to save the Dataset
                if (TextUtils.equals(devId, deviceRespBean.getCommunication().getCommunicationNode())
                    && !moduleBusiness.isThingWifiMatter(deviceRespBean)) {
                    // Reached only when the device is its own communication node, meaning not a
                    // sub-device behind a hub, and isThingWifiMatter is false.
                    DatasetManagerInstance.INSTANCE.saveDataset(devId);
                }
                // The product JSON is set before attributes are queried, with both keyed by the
                // same product id.
                ThingMatterController controller = ThingMatterController.INSTANCE;
                controller.setProductJson(deviceRespBean.getProductId());
                controller.queryAllAttributes(deviceRespBean);
            }
        }
        // Runs once after the loop, even when the list was empty or every node was skipped.
        ThingMatterDeviceConnectManager.INSTANCE.resolveAllDevice();
    }

    /**
     * Register Matter Device Connection
     *
     * @param devBean Cloud device information.
     * @param thingDeviceBean SDK device information.
     */
    public void addDevice(DeviceBean devBean, ThingMatterDeviceBean thingDeviceBean) {
        // Registers a connection at once, using the fabric and node ids already on thingDeviceBean
        // and with control forced to true. It then asks the cloud for the node record; that
        // success path runs registerDeviceNodes, which builds and caches a fresh bean for the same
        // devId.
        String devId = devBean.getDevId();
        boolean tripartiteOrTyWifiMatter =
            ModuleBusiness.INSTANCE.isTripartiteOrTyWifiMatter(devId);
        thingDeviceBean.setDevId(devId);
        thingDeviceBean.setAccessType(devBean.getAccessType());
        thingDeviceBean.setMatterDevUuid(devBean.getUuid());
        thingDeviceBean.setThingProductId(devBean.getProductId());
        thingDeviceBean.setControl(true);
        thingDeviceBean.setTripartiteOrThingWiFi(tripartiteOrTyWifiMatter);
        addMatterDeviceConnection(thingDeviceBean);

        HashSet<String> devIds = new HashSet<>();
        devIds.add(devId);
        // Query and register the device's node information
        queryDeviceNodes(devIds, null);
    }

    /**
     * Caches the bean and adds it to the connect manager by its fabric and node ids directly,
     * without the compressed-id lookup or pending map used for main-fabric nodes.
     */
    public void addMatterDeviceConnection(ThingMatterDeviceBean thingDeviceBean) {
        if (thingDeviceBean.isTripartiteOrThingWiFi()) {
            String productId = thingDeviceBean.getThingProductId();
            EngineFileCacheManager.INSTANCE.checkFile(productId);
        }

        MatterDeviceCacheManager.getInstance().addMatterDevice(thingDeviceBean);

        long fabricId = thingDeviceBean.getFabricId();
        long nodeId = thingDeviceBean.getNodeId();
        ThingMatterDeviceConnectManager.INSTANCE.addOperationalDevice(fabricId, nodeId,
            thingDeviceBean.getDevId());
    }

    /**
     * Main-fabric nodes with control connect through the compressed fabric id. Nodes on any other
     * fabric first need a NOC chain. Without control, on either fabric, isThingMatter devices get
     * an ACL sync request and all other devices are only logged.
     */
    private void connectByAccess(DeviceNodeBean node, ThingMatterDeviceBean thingDeviceBean,
        String devId) {
        if (node.fabricId == mainFabricId) {
            if (node.control) {
                L.i(LOG_TAG, "start matter device connect: " + devId);
                connectDeviceNode(node);
            } else {
                if (thingDeviceBean.isThingMatter()) {
                    // No access yet, ask the device to sync its access control list.
                    notifyAccessControlList(devId, null);
                } else {
                    L.w(LOG_TAG, "Device does not have access. devId = " + devId);
                }
            }
        } else {
            if (node.control) {
                L.i(LOG_TAG, "start matter share device connect: " + devId);
                fetchNocAndConnect(node);
            } else {
                if (thingDeviceBean.isThingMatter()) {
                    // No access yet, ask the device to sync its access control list.
                    notifyAccessControlList(devId, null);
                } else {
                    L.w(LOG_TAG, "Device does not have access. devId = " + devId);
                }
            }
        }
    }

    private void connectDeviceNode(DeviceNodeBean node) {
        ChipControllerManager chipControllerManager = ChipControllerManager.getInstance();
        // A compressed id of 0 means no controller is running for this fabric yet. The node is
        // keyed by devId, so a later node for the same device replaces an earlier one until
        // activateMainFabric drains the map. The id is read under the lock that the drain holds.
        synchronized (pendingDeviceNodes) {
            // A node for the same devId parked twice keeps only the later entry.
            long compressedFabricId = chipControllerManager.getCompressedFabricId(node.fabricId);
            if (compressedFabricId == 0) {
                L.w(LOG_TAG, "this fabric not initialed: " + node);
                pendingDeviceNodes.put(node.devId, node);
            } else {
                connectWithFabricId(node, compressedFabricId);
            }
        }
    }

    /**
     * The fabricId argument is the compressed fabric id, not the cloud fabric id. Example:
     * compressed 0x1A2B and node 5 format as 12 spaces plus 1a2b, a dash, then 15 spaces plus 5.
     * Replacing spaces with 0 and upper-casing gives 0000000000001A2B-0000000000000005.
     */
    private void connectWithFabricId(DeviceNodeBean node, long fabricId) {
        String operationalDeviceInfo = String.format("%16x-%16x", fabricId, node.nodeId).replace(" ", "0").toUpperCase();
        ThingMatterDeviceConnectManager.INSTANCE.addOperationalDevice(operationalDeviceInfo, node.devId);
    }

    /**
     * Stored under the bare devId, so a later fetchNocAndConnect for the same device reuses it and
     * skips the cloud. A null chain or an empty devId is not stored.
     */
    private void cacheNocChain(String devId, NocChainInfo nocChainInfo) {
        if (nocChainInfo != null && !TextUtils.isEmpty(devId)) {
            KeyValueStore.put(devId, JSON.toJSONString(nocChainInfo));
        }
    }

    /**
     * Returns null when nothing is stored, which makes fetchNocAndConnect request a new chain.
     */
    private NocChainInfo loadNocChain(String devId) {
        String nocChainStr = KeyValueStore.get(devId);
        if (!TextUtils.isEmpty(nocChainStr)) {
            return JSONObject.parseObject(nocChainStr, NocChainInfo.class);
        }
        return null;
    }

    /**
     * The compressed id is looked up with the chain's fabricId rather than the node's. Nothing
     * happens when no controller fabric matches the chain.
     */
    private void connectWithNoc(DeviceNodeBean node, NocChainInfo nocChainInfo) {
        ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                // Only connect when a fabric matches the NOC chain.
                ChipControllerManager chipControllerManager = ChipControllerManager.getInstance();
                if (chipControllerManager.findFabricByNoc(nocChainInfo) != null) {
                    long compressedFabricId = chipControllerManager.getCompressedFabricId(nocChainInfo.fabricId);
                    connectWithFabricId(node, compressedFabricId);
                }
            }
        });
    }

    /**
     * mainFabricId is set on the calling thread before any controller work, so registerDeviceNodes
     * accepts nodes at once. Until the controller reports a compressed id, connectDeviceNode parks
     * those nodes.
     */
    private void activateMainFabric(FabricInfo fabricInfo,
        IThingDataCallback<OpenFabricInfo> callback, OpenFabricInfo openFabricInfo) {
        mainFabricId = fabricInfo.fabricId; // Store main fabric ID.

        ThingExecutor.getInstance().executeSingleThread(new Runnable() {
            @Override
            public void run() {
                ChipControllerManager chipControllerManager = ChipControllerManager.getInstance();

                // The fabric is handed over before the controller starts. Commissioning and
                // ThingMatterController are set up only after startController returns.
                chipControllerManager.setFabric(fabricInfo);
                chipControllerManager.startController();

                MatterCommissioningService.getInstance().fetchDeviceController();

                ThingMatterController.INSTANCE.init();

                // The caller learns of success once the controller setup steps have run, before
                // any pending nodes are connected.
                if (callback != null) {
                    callback.onSuccess(openFabricInfo);
                }
                // This block holds the lock connectDeviceNode takes, so no other thread can park a
                // node between the loop and clear(). The nested connectDeviceNode calls re-enter
                // the monitor this thread already owns.
                synchronized (pendingDeviceNodes) {
                    if (!pendingDeviceNodes.isEmpty()) {
                        L.i(LOG_TAG, "pendingDeviceNodesMap not empty, start connect");
                        for (DeviceNodeBean node : pendingDeviceNodes.values()) {
                            connectDeviceNode(node);
                        }
                        pendingDeviceNodes.clear();
                        // Resolution runs only when something was pending; nodes registered later
                        // trigger it from registerDeviceNodes.
                        ThingMatterDeviceConnectManager.INSTANCE.resolveAllDevice();
                    }
                }
            }
        });
    }

    /**
     * Requests a NOC chain for the device with the operational keypair's public key,
     * Base64-encoded without line wraps. A key failure or cloud error is only logged, and the
     * shared device stays unconnected.
     */
    private void fetchNocAndConnect(DeviceNodeBean node) {
        NocChainInfo cacheNocChain = loadNocChain(node.devId);
        if (cacheNocChain == null) {
            String publicKey = null;
            try {
                OperationalKeypairDelegate delegate = OperationalKeypairDelegate.INSTANCE;
                publicKey = Base64.encodeToString(delegate.getPublicKey(), Base64.NO_WRAP);
            } catch (KeypairDelegate.KeypairException e) {
                L.e("thing_matter " + " FabricInfoManager", "generateNocChain errorMessage" + e, e);
                return;
            }

            cloudApi.getNocChainInfo(node.devId, publicKey, new IThingDataCallback<NocChainInfo>() {
                @Override
                public void onSuccess(NocChainInfo nocChainInfo) {
                    cacheNocChain(node.devId, nocChainInfo);
                    connectWithNoc(node, nocChainInfo);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.e("thing_matter " + " FabricInfoManager", "generateNocChain errorCode:" + errorCode + " errorMessage" + errorMessage);
                }
            });
        } else {
            connectWithNoc(node, cacheNocChain);
        }
    }

    /**
     * Write an access control list to a single device.
     *
     * @param nodeIds NodeIds, acl data needed by the cloud, Configure the access control list of the
     * device through this information.
     * @param matterDeviceBean Matter key device related information.
     * @param callback Result.
     */
    private void writeAclToDevice(ArrayList<Long> nodeIds, ThingMatterDeviceBean matterDeviceBean, IThingResultCallback<Boolean> callback) {
        // Four asynchronous steps chain here: get the Operational Credentials cluster, read the
        // controller's current fabric index on the device, get the Access Control cluster, then
        // write entries scoped to that index. A null cluster at either step ends with 3036, and
        // read or write failures end with 3025.
        ChipClusterManager.instance.getOperationalCredentialsCluster(matterDeviceBean.getFabricId(),
            matterDeviceBean.getNodeId(), new ChipClusterManager.ClusterCallback<ChipClusters.OperationalCredentialsCluster>() {
                @Override
                public void onCluster(ChipClusters.OperationalCredentialsCluster operationalCredentialsCluster) {
                    if (operationalCredentialsCluster == null) {
                        L.e(LOG_TAG, "connect device failed.");
                        if (callback != null) {
                            callback.onError("3036", "connect device failed.");
                        }
                        return;
                    }
                    operationalCredentialsCluster.readCurrentFabricIndexAttribute(new ChipClusters.IntegerAttributeCallback() {
                        @Override
                        public void onSuccess(int fabricIndex) {
                            ChipClusterManager.instance.getAccessControlCluster(matterDeviceBean.getFabricId(),
                                matterDeviceBean.getNodeId(), new ChipClusterManager.ClusterCallback<ChipClusters.AccessControlCluster>() {
                                    @Override
                                    public void onCluster(ChipClusters.AccessControlCluster accessControlCluster) {
                                        if (accessControlCluster != null) {
                                            L.i(LOG_TAG, "getConnectedDevicePointer success "
                                                + matterDeviceBean.getDevId());

                                            ArrayList<ChipStructs.AccessControlClusterAccessControlEntry> accessControlEntries = new ArrayList<ChipStructs.AccessControlClusterAccessControlEntry>();

                                            // Example with 4 per entry: ten node ids fill entries
                                            // of 4, 4 and 2. Fourteen ids stop at index 12 because
                                            // a fourth entry would exceed MAX_ACL_ENTRIES, so only
                                            // the first 12 are written and reported.
                                            int nodesPerEntry = 4;
                                            if (matterDeviceBean.isThingMatter()) {
                                                nodesPerEntry = 64;
                                            }

                                            int count = 0;
                                            ArrayList<Long> subjects = null;
                                            ArrayList<Long> reportNodes = new ArrayList<>();

                                            for (int i = 0; i < nodeIds.size(); i++) {
                                                // subjects is the list held by the newly added
                                                // entry, so the adds that follow land in that entry.
                                                // Index 0 always opens an entry, so subjects is set
                                                // before its first use.
                                                if (i % nodesPerEntry == 0) {
                                                    count++;
                                                    if (count > MAX_ACL_ENTRIES) {
                                                        L.w(LOG_TAG, "ACL entry exhausted.");
                                                        break;
                                                    }
                                                    subjects = new ArrayList<Long>();
                                                    accessControlEntries.add(new ChipStructs.AccessControlClusterAccessControlEntry(5, 2,
                                                        subjects, null, fabricIndex));
                                                }
                                                Long nodeId = nodeIds.get(i);
                                                subjects.add(nodeId);
                                                // Only ids that made it into an entry are collected
                                                // for the cloud report.
                                                reportNodes.add(nodeId);
                                            }

                                            ChipClusters.DefaultClusterCallback writeAclCallback = new ChipClusters.DefaultClusterCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    L.i(LOG_TAG,
                                                        "write acl success, start report: " + reportNodes);

                                                    // The caller's result comes from the cloud report,
                                                    // not from the device write. The read-back below
                                                    // only logs the device's ACL and does not touch the
                                                    // callback.
                                                    cloudApi.updateNodeSubjects(matterDeviceBean.getDevId(),
                                                        reportNodes, true, new IThingDataCallback<Boolean>() {
                                                            @Override
                                                            public void onSuccess(Boolean result) {
                                                                L.i(LOG_TAG, "report success "
                                                                    + matterDeviceBean.getDevId());
                                                                if (callback != null) {
                                                                    callback.onSuccess(result);
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(String errorCode, String errorMessage) {
                                                                if (callback != null) {
                                                                    callback.onError(errorCode, errorMessage);
                                                                }
                                                            }
                                                        });

                                                    accessControlCluster.readAclAttribute(
                                                        new ChipClusters.AccessControlCluster.AclAttributeCallback() {
                                                            @Override
                                                            public void onSuccess(List<ChipStructs.AccessControlClusterAccessControlEntry> entries) {
                                                                L.d(LOG_TAG,
                                                                    "read device acl: " + entries);
                                                            }

                                                            @Override
                                                            public void onError(Exception e) {
                                                                L.w(LOG_TAG,
                                                                    "read device acl onError: ", e);
                                                            }
                                                        });
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    if (callback != null) {
                                                        callback.onError("3025",
                                                            e == null ? "writeAclAttribute failed"
                                                                : e.toString());
                                                    }
                                                }
                                            };
                                            accessControlCluster.writeAclAttribute(writeAclCallback,
                                                accessControlEntries);
                                        } else {
                                            L.e(LOG_TAG, "connect device failed.");
                                            if (callback != null) {
                                                callback.onError("3036", "connect device failed.");
                                            }
                                        }
                                    }
                                });
                        }

                        @Override
                        public void onError(Exception ex) {
                            if (callback != null) {
                                callback.onError("3025",
                                    ex == null ? "readCurrentFabricIndexAttribute failed"
                                        : ex.toString());
                            }
                        }
                    });
                }
            });
    }

    @Override
    public void onDeviceOnlineStatusUpdate(HgwBean hgwBean, boolean online) {
        L.i(LOG_TAG, "device online status update gwId is: " + hgwBean.gwId + " ,is online " + online + " , proAbility " + hgwBean.proAbility);

        // Acts only when the device comes online and bit 0 of proAbility is set; offline updates
        // and other devices are only logged.
        if ((hgwBean.proAbility & 0x1) > 0 && online) {
            IThingHardwarePlugin plugin = PluginManager.service(IThingHardwarePlugin.class);
            if (plugin != null) {
                // The hgw bean is stored only when the hardware instance has no devId for this
                // gateway, so an existing entry is kept.
                if (plugin.getHardwareInstance().getDevId(hgwBean.getGwId()) == null) {
                    plugin.getHardwareInstance().putHgwBean(hgwBean.getGwId(), hgwBean);
                }
            }

            // Backup dataset after online
            DatasetManagerInstance.INSTANCE.saveDataset(hgwBean.gwId);
        }
    }

    /**
     * Write an access control list to a single device.
     *
     * @param devId deviceId.
     * @param callback Result.
     */
    @Override
    public void writeAccessControlList(String devId, IThingResultCallback<Boolean> callback) {
        // Preconditions are checked in order. A cached Matter bean for devId must exist, else
        // 3023. The device must be online in the connect manager, else 3027. Only then is the
        // cloud asked for the node ids to write.
        L.i(LOG_TAG, "writeAccessControlList devId: " + devId);

        ThingMatterDeviceBean matterDeviceBean =
            MatterDeviceCacheManager.getInstance().getMatterDeviceBean(devId);
        if (matterDeviceBean == null) {
            L.e(LOG_TAG, "writeAccessControlList matterDeviceBean is empty.");
            if (callback != null) {
                callback.onError("3023", "MatterDeviceBean is empty.");
            }
            return;
        }

        // The device is not online, don't write
        if (!ThingMatterDeviceConnectManager.INSTANCE.isOnline(devId)) {
            L.i(LOG_TAG, "writeAccessControlList device is offline: " + devId);
            if (callback != null) {
                callback.onError("3027", "Device is offline.");
            }
            return;
        }

        cloudApi.getDeviceNodeIds(devId, new IThingDataCallback<ArrayList<Long>>() {
            @Override
            public void onSuccess(ArrayList<Long> nodeIds) {
                // A null or empty cloud list ends with 3024, and nothing is written to the device.
                if (nodeIds == null || nodeIds.size() <= 0) {
                    L.e(LOG_TAG, "writeAccessControlList cloud node list is empty.");
                    if (callback != null) {
                        callback.onError("3024", "cloud access control list is empty.");
                    }
                } else {
                    L.i(LOG_TAG, "acl data request success, start write: " + nodeIds);
                    // The current fabric info is only logged. The write uses the fabric and node
                    // ids of the cached bean.
                    FabricInfo fabricInfo = ChipControllerManager.getInstance().getCurrentFabricInfo();
                    if (fabricInfo != null) {
                        L.i(LOG_TAG, "current node id is " + fabricInfo.nodeId);
                    }
                    writeAclToDevice(nodeIds, matterDeviceBean, callback);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Remove the current fabric from the device behind the given device pointer.
     *
     * @param fabricId fabric id.
     * @param nodeId node id.
     * @param devicePointer connected device pointer.
     */
    public void removeFabric(long fabricId, long nodeId, long devicePointer) {
        L.i(LOG_TAG, "remove fabric");
        // Runs on the single-thread executor against the device behind devicePointer at endpoint
        // 0. It reads the controller's fabric index there and asks the device to remove that
        // fabric. Outcomes are only logged; nothing is reported back to the caller.
        ThingExecutor.getInstance().executeSingleThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChipClusters.OperationalCredentialsCluster cluster = new ChipClusters.OperationalCredentialsCluster(devicePointer, 0);
                    cluster.readCurrentFabricIndexAttribute(new ChipClusters.IntegerAttributeCallback() {
                        @Override
                        public void onSuccess(int index) {
                            cluster.removeFabric(new ChipClusters.OperationalCredentialsCluster.NOCResponseCallback() {
                                @Override
                                public void onSuccess(Integer statusCode, Optional<Integer> fabricIndex, Optional<String> debugText) {
                                    L.i(MatterFabricManager.LOG_TAG, "removeMatterFabric onSuccess");
                                    MatterLogger.log("thing-matter", "NOCResponse: {\n"
                                        + "          statusCode: " + statusCode + "\n"
                                        + "}");
                                }

                                @Override
                                public void onError(Exception e) {
                                    L.e(MatterFabricManager.LOG_TAG, "removeMatterFabric onError: ", e);
                                }
                            }, index);
                        }

                        @Override
                        public void onError(Exception ex) {
                        }
                    });
                } catch (Throwable e) {
                    // Throwables from building the cluster or starting the read are caught and
                    // logged.
                    L.e(LOG_TAG, "removeMatterFabric", e);
                }
            }
        });
    }

    /**
     * Fetch the node information of the given devices from the cloud and register it.
     *
     * @param devIds deviceId.
     * @param callback Result.
     */
    public void queryDeviceNodes(Set<String> devIds, IThingDataCallback<ArrayList<DeviceNodeBean>> callback) {
        // With a null or empty set it returns at once, reporting 3029 only when a callback is
        // given.
        if (devIds == null || devIds.isEmpty()) {
            if (callback != null) {
                L.w(LOG_TAG, "device id set is empty.");
                callback.onError("3029", "device id set is empty.");
            }
            return;
        }

        IThingDataCallback<ArrayList<DeviceNodeBean>> listCallback = new IThingDataCallback<ArrayList<DeviceNodeBean>>() {
            @Override
            public void onSuccess(ArrayList<DeviceNodeBean> nodes) {
                L.i(LOG_TAG, "getDevicesFabricNodes onSuccess: " + nodes);

                // Registration and saving go through the executor, so the callback below may run
                // before the nodes are registered or saved.
                ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
                    @Override
                    public void run() {
                        // Register Device Nodes.
                        registerDeviceNodes(nodes);
                        // Save matter device Nodes.
                        FabricLocalCacheManager.getInstance().saveMatterNodes(nodes);
                    }
                });

                if (callback != null) {
                    callback.onSuccess(nodes);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                L.e(LOG_TAG,
                    "getDevicesFabricNodes errorCode: " + errorCode + " errorMessage:" + errorMessage);
                // Each failed batch falls back to the local cache for the whole devIds set, not
                // just that batch's ids.
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }

                // Load the cached Matter node IDs from storage
                ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
                    @Override
                    public void run() {
                        L.i(LOG_TAG, "getDevicesFabricNodes load cache from storage.");
                        ArrayList<DeviceNodeBean> deviceFabricNodes =
                            FabricLocalCacheManager.getInstance().getDeviceFabricNodes(devIds);
                        L.i(LOG_TAG, "getDevicesFabricNodes load cache from storage: "
                            + deviceFabricNodes);

                        if (!deviceFabricNodes.isEmpty()) {
                            registerDeviceNodes(deviceFabricNodes);
                        } else {
                            L.i(LOG_TAG, "getDevicesFabricNodes onError: not match exist cache.");
                        }
                    }
                });
            }
        };

        // Get all device node information, in batches.
        int size = 20;

        // Example: 45 ids produce three cloud calls for ranges 0-20, 20-40 and 40-45. All three
        // share listCallback, so the caller's callback may fire once per batch, each time with
        // that batch's nodes.
        ArrayList<String> deviceIds = new ArrayList<>(devIds);
        for (int index = 0; index < devIds.size(); index += size) {
            int toIndex = index + size;
            if (toIndex > devIds.size()) {
                toIndex = devIds.size();
            }
            cloudApi.getDeviceNodes(new HashSet<String>(deviceIds.subList(index, toIndex)),
                listCallback);
        }
    }

    public void destroy() {
        // Only acts when a main fabric was activated. Resetting mainFabricId to 0 makes
        // registerDeviceNodes ignore nodes. KeyValueStore.clear is called on the store that holds
        // the FABRIC_ entries and the cached NOC chains.
        if (mainFabricId != 0) {
            L.i(LOG_TAG, "Matter plugin onDestroy");
            mainFabricId = 0;
            KeyValueStore.clear();
            ThingMatterDeviceConnectManager.INSTANCE.onDestroy();
            ChipClusterManager.instance.release();
        } else {
            L.i(LOG_TAG, "Matter plugin is not initialized, needn't destroy.");
        }
    }

    private void initFabricFromCloud(final Context activity, final long gid,
        final IThingDataCallback<OpenFabricInfo> callback) {
        // Requests the fabric with the intermediate keypair's public key. If the key can't be
        // read, the callback gets 3999 and no request is sent.
        String publicKey = null;
        try {
            IntermediateKeypairDelegate delegate = IntermediateKeypairDelegate.INSTANCE;
            publicKey = Base64.encodeToString(delegate.getPublicKey(), Base64.NO_WRAP);
        } catch (KeypairDelegate.KeypairException e) {
            L.e(LOG_TAG, "initFabricFormCloud getPublicKey failed.", e);
            if (callback != null) {
                callback.onError("3999", "getPublicKey failed.");
            }
            return;
        }
        cloudApi.getIcacFabricInfo(gid, publicKey, new IThingDataCallback<FabricInfo>() {
            @Override
            public void onSuccess(FabricInfo fabricInfo) {
                // A response counts only when both icac and rcac are non-empty. It is stored under
                // FABRIC_ plus gid before activation, so the next initFabric for this gid takes
                // the storage path. Otherwise the callback gets 3015.
                if (fabricInfo != null && !TextUtils.isEmpty(fabricInfo.icac)
                    && !TextUtils.isEmpty(fabricInfo.rcac)) {
                    // Init Operational Storage Success.
                    L.e(LOG_TAG, "Fabric init success.");
                    KeyValueStore.put(FABRIC_KEY_PREFIX + gid,
                        JSON.toJSONString(fabricInfo));
                    OpenFabricInfo openFabricInfo = new OpenFabricInfo();
                    openFabricInfo.fabricId = fabricInfo.fabricId;
                    openFabricInfo.nodeId = fabricInfo.nodeId;
                    openFabricInfo.gid = gid;
                    activateMainFabric(fabricInfo, callback, openFabricInfo);
                } else {
                    L.e(LOG_TAG, "Fabric json is illegal.");
                    if (callback != null) {
                        callback.onError("3015", "fabric cert is empty.");
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * SingletonHolder creates the instance on first use, so the constructor's listener
     * registration happens during the first getInstance call.
     */
    public static MatterFabricManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        private static final MatterFabricManager INSTANCE = new MatterFabricManager();

        private SingletonHolder() {
        }

        public static MatterFabricManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * initFabric reads this field, so it must be set before initFabric to be notified. It is
     * invoked again on each initFabric call that passes the gid check.
     */
    public void setInitCallback(IThingMatterDevicePlugin.DeviceControllerInitCallback initCallback) {
        this.initCallback = initCallback;
    }
}
