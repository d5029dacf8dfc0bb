/*
 * Singleton that tracks Matter devices reachable on the local network, keyed by operational name,
 * and turns discovery, network, foreground and device-list events into connection work. Devices
 * enter operationalDeviceMap through addOperationalDevice, and resolveAllDevice sorts them into
 * the high-quality or low-quality connection managers. Connection requests go through
 * getConnectedDevicePointer, which queues a ConnectDeviceTask whose PointerConnectCallback stores
 * nodes in ConnectionStateManager. online and offline send status changes to the controller and to
 * registered listeners. The removal and disconnect paths shut down subscriptions and release
 * cached nodes and device pointers.
 */
package com.calverex.sdk.matter.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import chip.devicecontroller.ChipDeviceController;

import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.business.DatasetManagerInstance;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.control.ThingMatterController;
import com.calverex.sdk.matter.presenter.connect.bean.ConnectedNode;
import com.calverex.sdk.matterlib.ChipClusterManager;
import com.calverex.sdk.matterlib.ChipControllerManager;
import com.calverex.sdk.matterlib.ConnectionStateManager;
import com.calverex.sdk.matterlib.FabricLocalCacheManager;
import com.calverex.sdk.matterlib.HighQualityDeviceConnectionManager;
import com.calverex.sdk.matterlib.LowQualityDeviceConnectionManager;
import com.calverex.sdk.matterlib.MatterCloudApi;
import com.calverex.sdk.matterlib.MatterDeviceCacheManager;
import com.calverex.sdk.matterlib.MatterFabricManager;
import com.calverex.sdk.matterlib.MatterIdFormatter;
import com.calverex.sdk.matterlib.OperationalDiscoveryManager;
import com.calverex.smart.android.base.event.NetWorkStatusEventModel;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.NetworkUtil;
import com.calverex.smart.android.common.utils.ThingUtil;
import com.calverex.smart.android.device.event.ForeGroundStatusModel;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.interior.event.DeviceUpdateEventModel;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.sdk.api.IMatterConnectedCallback;
import com.calverex.smart.sdk.api.IOperationalDeviceDiscoveryListener;
import com.calverex.smart.sdk.api.IThingMatterDeviceConnectManager;
import com.calverex.smart.sdk.api.MatterOnlineListener;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public enum ThingMatterDeviceConnectManager implements IThingMatterDeviceConnectManager {
    INSTANCE;

    /**
     * Maps operational name (operational fabric id formatted with node id) to devId. It is
     * package-private because PointerConnectCallback reads it, and concurrent because executor
     * tasks read it while event handlers write it.
     */
    final Map<String, String> operationalDeviceMap = new ConcurrentHashMap<>();

    /**
     * Copy-on-write sets let online and offline iterate on an executor thread while listeners are
     * added or removed; adding the same listener twice keeps one entry.
     */
    private final Set<MatterOnlineListener> matterOnlineListeners = new CopyOnWriteArraySet();

    private final Set<IOperationalDeviceDiscoveryListener> discoveryListeners = new CopyOnWriteArraySet();

    /**
     * Start of the 3-second foreground throttle; it is set when the enum is initialised, so a
     * foreground event within 3 seconds of that is ignored.
     */
    private volatile long lastResetTimestamp = SystemClock.elapsedRealtime();

    /**
     * Stays true until resolveAllDevice enqueues one low-quality device, and is set again when the
     * network is lost and in onDestroy, so each network change admits a single low-quality
     * connection.
     */
    private boolean networkChanged = true;

    /**
     * The event handlers here are registered on the bus only in the main process.
     */
    private ThingMatterDeviceConnectManager()  {
        if (ThingUtil.isMainProgress(ThingBaseSdk.getApplication())) {
            ThingBaseSdk.getEventBus().register(this);
        }
    }

    /**
     * 在app切换到前台后，如果operationalDeviceMap不为空，重新开始解析节点；切到后台时停止所有任务
     */
    public void onEvent(ForeGroundStatusModel foregroundStatus) {
        if (foregroundStatus.isForeground()) {
            long currentTimestamp = SystemClock.elapsedRealtime();
            // Example: a reset at 10,000 ms and a foreground event at 12,500 ms give 2,500 <
            // 3,000, so the event is dropped.
            if (currentTimestamp - lastResetTimestamp < 3000) {
                L.d(TAG, "last reset time lower than 3 seconds.");
                return;
            }
            if (operationalDeviceMap.isEmpty()) {
                L.d(TAG, "operationalDeviceMap is empty, no need to connect.");
                return;
            }
            // The timestamp advances only when a reset actually runs, so skipped events do not
            // move the throttle window.
            lastResetTimestamp = currentTimestamp;
            // Connection states are reset before resolveAllDevice sorts every registered device
            // again.
            ConnectionStateManager.getInstance().resetConnectionStates();
            resolveAllDevice();
        } else {
            ConnectionStateManager.getInstance().stopAllTasks();
        }
    }

    public void addOperationalDevice(String operationalDeviceName, String devId) {
        L.d(TAG, "addOperationalDevice devId=" + devId + " operationalDeviceName=" + operationalDeviceName);
        // An empty devId is logged and dropped without touching the map; an existing name is
        // overwritten with the new devId.
        if (TextUtils.isEmpty(devId)) {
            L.e(TAG, "addOperationalDeviceName device id is empty." + devId);
            return;
        }
        operationalDeviceMap.put(operationalDeviceName, devId);
    }

    @Override
    public void addOperationalDeviceDiscoveryListener(IOperationalDeviceDiscoveryListener listener) {
        discoveryListeners.add(listener);
    }

    public void clearOperationalDevice() {operationalDeviceMap.clear();}

    @Override
    public void connect(String devId, IMatterConnectedCallback connectCallback) {
        L.d(TAG, "connect devId=" + devId);
        if (TextUtils.isEmpty(devId)) {
            L.e(TAG, "connect device id is empty.");
            if (connectCallback != null) {
                connectCallback.onConnectionFailure(devId, "connect device id is empty.");
            }
            return;
        }
        // Only devices present in MatterDeviceCacheManager can be connected, because their
        // fabricId and nodeId come from the cached bean.
        ThingMatterDeviceBean matterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(devId);
        if (matterDeviceBean != null) {
            getConnectedDevicePointer(
                    matterDeviceBean.getFabricId(),
                    matterDeviceBean.getNodeId(),
                    new ConnectedDeviceCallback() {
                        @Override
                        public void onDeviceConnected(long devicePointer) {
                            if (connectCallback != null) {
                                connectCallback.onDeviceConnected(devId);
                            }
                        }
                        @Override
                        public void onConnectionFailure(long devicePointer, String error) {
                            if (connectCallback != null) {
                                connectCallback.onConnectionFailure(devId, error);
                            }
                        }
                    }
            );
        } else {
            if (connectCallback != null) {
                connectCallback.onConnectionFailure(devId, "Matter device is not initialized.");
            }
        }
    }

    public void disconnect(long fabricId, long nodeId, long devicePointer) {
        try {
            L.i(TAG, "disconnectDevice: fabricId=" + fabricId + " nodeId=" + nodeId);
            ChipDeviceController controller = ChipControllerManager.getInstance().getController(fabricId);
            if (controller != null) {
                // Subscriptions are shut down and their cached records cleared before the pointer
                // is released; any Throwable is logged, so callers such as
                // removeDeviceCacheAndConnection carry on.
                controller.shutdownSubscriptions(controller.getFabricIndex(), nodeId);
                ChipClusterManager.INSTANCE.clearSubscriptions(fabricId, nodeId);
                controller.releaseConnectedDevicePointer(devicePointer);
            }
        } catch (Throwable e) {
            L.e(TAG, "disconnectDevice: ", e);
        }
    }

    /**
     * 该方法只需要输入fabricId和nodeId，会自动返回一个连接好的devicePointer 如果已经连接过设备，会立即返回已经连接好的devicePointer
     */
    public void getConnectedDevicePointer(long fabricId, long nodeId, ConnectedDeviceCallback connectedDeviceCallback) {
        // Returns at once; the result arrives later through the callback, either from
        // ConnectDeviceTask itself or from PointerConnectCallback.
        ThingExecutor.getInstance().executeSingleThread(
                new ConnectDeviceTask(this, fabricId, nodeId, connectedDeviceCallback)
        );
    }

    public Map<String, String> getOperationalDeviceMap() {
        return operationalDeviceMap;
    }

    public void init() {
        if (ThingUtil.isMainProgress(ThingBaseSdk.getApplication())) {
            // Discovery starts only in the main process, matching the event bus registration in
            // the constructor.
            OperationalDiscoveryManager.getInstance().startDiscovery();
        }
    }

    @Override
    public boolean isDiscovered(String devId) {
        // Discovery state is reported as the connection state from ConnectionStateManager.
        return isOnline(devId);
    }

    @Override
    public boolean isOnline(String devId) {
        boolean online = ConnectionStateManager.getInstance().isOnline(devId);
        L.v(TAG, devId + " isOnline = " + online);
        return online;
    }

    public void offline(String operationalName) {
        String devId = operationalDeviceMap.get(operationalName);
        // Names not in operationalDeviceMap are ignored, so offline only reports registered
        // devices.
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        L.i(TAG, operationalName + " is removed");
        L.i(TAG, devId + " is lost");
        // Notifications run off the caller's thread, in this order: the controller, then online
        // listeners, then discovery listeners.
        ThingExecutor.getInstance().excutorDiscardOldestPolicy(new Runnable() {
            @Override
            public void run() {
                // 通知设备已离线
                ThingMatterController.INSTANCE.onStatusChanged(devId, false);
                for (MatterOnlineListener onlineCallback : matterOnlineListeners) {
                    onlineCallback.onChange(devId, false);
                }
                for (IOperationalDeviceDiscoveryListener discoveryListener : discoveryListeners) {
                    discoveryListener.onChange(devId, false);
                }
            }
        });
    }

    public void onDestroy() {
        ConnectionStateManager.getInstance().clearAll();
        OperationalDiscoveryManager.getInstance().resetDiscovery();
        operationalDeviceMap.clear();
        matterOnlineListeners.clear();
        discoveryListeners.clear();
        networkChanged = true;
    }

    /**
     * 设备删除时清理缓存和连接；新增 Matter 设备时请求其 fabric 节点信息
     */
    public void onEventMainThread(DeviceUpdateEventModel event) {
        String devId = event.devId;
        int mode = event.mode;
        // Mode 1 removes the device and mode 0 handles a newly added one; other modes do nothing.
        if (mode == 1) {
            removeDeviceCacheAndConnection(devId);
        } else if (mode == 0) {
            IThingDevicePlugin devicePlugin = PluginManager.service(IThingDevicePlugin.class);
            if (devicePlugin != null && devicePlugin.getDevListCacheManager().getDevRespBean(devId).isMatter()) {
                L.i(TAG, "matter device added, devId = " + devId + " request device fabric node.");
                HashSet<String> ids = new HashSet<>();
                ids.add(devId);
                // A one-element set is sent to queryDeviceNodes with a null callback, so no reply
                // is handled here.
                MatterFabricManager.getInstance().queryDeviceNodes(ids, null);
            }
        }
    }

    public void online(String operationalName) {
        ConnectedNode connectedNode = ConnectionStateManager.getInstance().getConnectedNode(operationalName);
        // online reads the ConnectedNode rather than operationalDeviceMap, so a device is reported
        // online only after its node has been stored.
        if (connectedNode == null) return;
        L.i(TAG, connectedNode + " is online");
        ThingExecutor.getInstance().excutorDiscardOldestPolicy(new Runnable() {
            @Override
            public void run() {
                ThingMatterController.INSTANCE.onStatusChanged(connectedNode.devId, true);
                DeviceRespBean deviceRespBean = ModuleBusiness.INSTANCE.getDeviceRespBean(connectedNode.devId);
                // The gateway location is uploaded only when needUpdateLocation returns true for
                // the stored and the current coordinates.
                if (deviceRespBean != null && ThingUtil.needUpdateLocation(deviceRespBean.getLat(),deviceRespBean.getLon(),
                        ThingBaseSdk.getLatitude(),ThingBaseSdk.getLongitude())) {
                    MatterCloudApi matterCloudApi = new MatterCloudApi();
                    matterCloudApi.updateGwLocation(connectedNode.devId);
                }
                for (MatterOnlineListener onlineCallback : matterOnlineListeners) {
                    onlineCallback.onChange(connectedNode.devId, true);
                }
                for (IOperationalDeviceDiscoveryListener discoveryListener : discoveryListeners) {
                    discoveryListener.onChange(connectedNode.devId, true);
                }
            }
        });
    }

    @Override
    public void registerMatterOnlineListener(MatterOnlineListener callback) {
        matterOnlineListeners.add(callback);
    }

    public void removeDeviceCacheAndConnection(String devId) {
        try {
            MatterDeviceCacheManager cacheManager = MatterDeviceCacheManager.getInstance();
            ThingMatterDeviceBean matterDeviceBean = cacheManager.getMatterDeviceBean(devId);
            if (matterDeviceBean != null) {
                // 删除本地缓存
                cacheManager.remove(devId);
                FabricLocalCacheManager.getInstance().removeMatterNodes(devId);
                DatasetManagerInstance.INSTANCE.removeDatasetInfo(devId);
                L.i(TAG, "matter device be removed, devId = " + devId);
                // 删除网关连接缓存
                long fabricId = matterDeviceBean.getFabricId();
                long nodeId = matterDeviceBean.getNodeId();
                ChipControllerManager controllerManager = ChipControllerManager.getInstance();
                long operationalFabricId = controllerManager.getOperationalFabricId(fabricId);
                // An operational fabric id of 0 skips the map and connection cleanup, because no
                // operational name is formed then.
                if (operationalFabricId != 0L) {
                    String name = MatterIdFormatter.formatFabricAndNodeId(operationalFabricId, nodeId);
                    operationalDeviceMap.remove(name);
                    ConnectionStateManager connManager = ConnectionStateManager.getInstance();
                    ConnectedNode connectedNode = connManager.removeConnectedNode(name);
                    if (connectedNode != null) {
                        // Non-Thing devices have their fabric removed through MatterFabricManager,
                        // which receives the pointer; Thing devices are only disconnected.
                        if (!matterDeviceBean.isThingMatter()) {
                            L.i(TAG, "matter device removeMatterFabric " + devId);
                            MatterFabricManager.getInstance().removeFabric(fabricId, nodeId, connectedNode.devicePointer);
                        } else {
                            disconnect(fabricId, nodeId, connectedNode.devicePointer);
                        }
                    }
                }
            }
        } catch (Throwable error) {
            L.w(TAG, "matter device remove occur error, devId = " + devId, error);
        }

    }

    public void resolveAllDevice() {
        // Cached tasks are stopped before the devices are sorted into connection queues again.
        ConnectionStateManager.getInstance().stopCacheTasks();
        Set<String> discoveredServices = OperationalDiscoveryManager.getInstance().getDiscoveredServices();
        for (Map.Entry<String, String> item : operationalDeviceMap.entrySet()) {
            String operationalDeviceName = item.getKey();
            String devId = item.getValue();
            // Names already seen by operational discovery go straight to the high-quality manager.
            boolean isCastMatterDevice = discoveredServices.contains(operationalDeviceName);
            if (isCastMatterDevice) {
                L.i(TAG, "resolveAllDevice HighQualityDevice "
                        + "devId:" + devId
                        + " operationalDeviceName: " + operationalDeviceName);
                HighQualityDeviceConnectionManager.getInstance().addHighQualityDevice(operationalDeviceName);
                continue;
            }
            ThingMatterDeviceBean matterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(devId);
            if (matterDeviceBean != null) {
                long fabricId = matterDeviceBean.getFabricId();
                long nodeId = matterDeviceBean.getNodeId();
                // A device whose session is still available is also treated as high quality, even
                // when discovery has not seen it.
                if (ThingMatterController.INSTANCE.sessionAvailable(fabricId, nodeId)) {
                    HighQualityDeviceConnectionManager.getInstance().addHighQualityDevice(operationalDeviceName);
                    continue;
                }
            }
            // Example: with three undiscovered, sessionless devices after a network change, only
            // the first one iterated is enqueued and networkChanged turns false, so the other two
            // wait for a later change.
            if (networkChanged) {
                networkChanged = false;
                // 网络变化后，仅将首个未连接的设备加入低质量连接队列
                LowQualityDeviceConnectionManager.getInstance().enqueue(operationalDeviceName);
            }
        }
    }

    public void restartDiscovery(OperationalDiscoveryManager.RestartDiscoveryListener restartTask) {
        // With no registered devices there is nothing to stop, so the restart listener runs at
        // once.
        if (operationalDeviceMap.isEmpty()) {
            restartTask.onRestart();
        } else {
            OperationalDiscoveryManager.getInstance().stopDiscoveryWithListener(restartTask);
        }
    }

    @Override
    public void unregisterMatterOnlineListener(MatterOnlineListener callback) {
        matterOnlineListeners.remove(callback);
    }

    public void addOperationalDevice(long fabricId, long nodeId, String devId) {
        ChipControllerManager controllerManager = ChipControllerManager.getInstance();
        long operationalFabricId = controllerManager.getOperationalFabricId(fabricId);
        // This overload builds the operational name itself and marks the device high quality at
        // once; nothing is stored when the operational fabric id is 0.
        if (operationalFabricId != 0L) {
            String operationalName = MatterIdFormatter.formatFabricAndNodeId(operationalFabricId, nodeId);
            operationalDeviceMap.put(operationalName, devId);
            HighQualityDeviceConnectionManager.getInstance().addHighQualityDevice(operationalName);
        }
    }

    @Override
    public void disconnect(String devId) {
        ConnectionStateManager connNodeManager = ConnectionStateManager.getInstance();
        // The devId is mapped back to its operational name through ConnectionStateManager, and the
        // node is removed before its pointer is released.
        String operationalName = connNodeManager.getOperationalName(devId);
        if (!TextUtils.isEmpty(operationalName)) {
            ConnectedNode node = connNodeManager.removeConnectedNode(operationalName);
            if (node != null) {
                disconnect(node.fabricId, node.nodeId, node.devicePointer);
            }
        }
    }

    /**
     * 网络可用且为WiFi时重新解析所有设备，否则清空所有已连接节点
     */
    public void onEvent(NetWorkStatusEventModel networkModel) {
        // Only an available WiFi network starts resolution; any other state clears all nodes and
        // sets networkChanged for the next resolve.
        if (networkModel.isAvailable() && NetworkUtil.isWifi(ThingSmartNetWork.mAppContext)) {
            L.i(TAG, "network is available, start resolve all operational devices.");
            resolveAllDevice();
        } else {
            L.i(TAG, "network is unavailable, clear all connected nodes.");
            ConnectionStateManager.getInstance().clearAll();
            networkChanged = true;
        }
    }

    private static final String TAG = "onlineManager DeviceOnlineManager";
}
