/*
 * Holds an in-memory, process-wide cache of Matter device beans that can be looked up either by
 * devId or by a fabric/node pair. A lookup by node goes through devIdByNode to a devId, then
 * through devicesById to the bean. Both maps are ConcurrentHashMap instances, but only
 * addMatterDevice is synchronized. The last two methods do not touch the maps: one passes through
 * to the connection manager and the other reads the device plugin's list cache.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.device.IThingDevListCacheManager;
import com.calverex.smart.sdk.api.IThingMatterDeviceCacheManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps two maps in step: devicesById holds the beans and devIdByNode points a "fabricId_nodeId"
 * key at a devId. Every add writes both maps, and every remove clears the bean and a node key that
 * still points at its devId.
 */
public class MatterDeviceCacheManager implements IThingMatterDeviceCacheManager {
    private static final String TAG = "thing_matter _ThingMatterDeviceCacheManager";

    /**
     * Joins fabric and node into one key. For example, fabric 3 and node 17 give "3_17".
     */
    private static final String SEPARATOR = "_";

    /**
     * key is devId, value is ThingMatterDeviceBean.
     */
    private final Map<String, ThingMatterDeviceBean> devicesById = new ConcurrentHashMap<>();

    /**
     * key : fabricId_nodeId, value : devId.
     */
    private final Map<String, String> devIdByNode = new ConcurrentHashMap<>();

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which the JVM's class initialization
         * guarantees happens only once.
         */
        private static final MatterDeviceCacheManager INSTANCE = new MatterDeviceCacheManager();

        private InstanceHolder() {
        }

        public static MatterDeviceCacheManager getInstance() {
            return INSTANCE;
        }
    }

    public static MatterDeviceCacheManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private MatterDeviceCacheManager() {
    }

    @Override
    public synchronized void addMatterDevice(ThingMatterDeviceBean matterDeviceBean) {
        // A null bean or an empty devId is logged and skipped, so neither map changes.
        if (matterDeviceBean == null || TextUtils.isEmpty(matterDeviceBean.getDevId())) {
            L.e(TAG, "matterDeviceBean is empty or deviceId is null.");
            return;
        }

        // update devicesById.
        devicesById.put(matterDeviceBean.getDevId(), matterDeviceBean);
        // update devIdByNode.
        devIdByNode.put(
                matterDeviceBean.getFabricId() + SEPARATOR + matterDeviceBean.getNodeId(),
                matterDeviceBean.getDevId());
    }

    @Override
    public void addMatterDevices(List<ThingMatterDeviceBean> deviceNodes) {
        // Unlike addMatterDevice, this loop checks nothing and is not synchronized. A null devId
        // throws NullPointerException, because ConcurrentHashMap rejects null keys and values.
        for (ThingMatterDeviceBean thingMatterDeviceBean : deviceNodes) {
            devicesById.put(thingMatterDeviceBean.getDevId(), thingMatterDeviceBean);
            // If two beans share a node key, the later one's devId replaces the earlier one's.
            devIdByNode.put(
                    thingMatterDeviceBean.getFabricId() + SEPARATOR + thingMatterDeviceBean.getNodeId(),
                    thingMatterDeviceBean.getDevId());
        }
    }

    @Override
    public String getDevId(long fabricIndex, long nodeId) {
        // The key is built the same way as on insert, so fabricIndex must equal the bean's
        // getFabricId value for the lookup to find it.
        return devIdByNode.get(fabricIndex + SEPARATOR + nodeId);
    }

    @Override
    public ThingMatterDeviceBean getMatterDeviceBean(String deviceId) {
        if (devicesById.isEmpty()) return null;
        if (TextUtils.isEmpty(deviceId)) return null;
        return devicesById.get(deviceId);
    }

    @Override
    public ThingMatterDeviceBean getMatterDeviceBean(long fabricIndex, long nodeId) {
        if (devicesById.isEmpty()) return null;
        // If the node key is missing, devId is null and the method returns null before reading
        // devicesById.
        String devId = devIdByNode.get(fabricIndex + SEPARATOR + nodeId);
        if (TextUtils.isEmpty(devId)) {
            return null;
        }
        return devicesById.get(devId);
    }

    /**
     * Also drops the node key rebuilt from the removed bean, if that key still points at this
     * devId. Returns true only if a bean was actually removed.
     */
    @Override
    public boolean remove(String deviceId) {
        if (devicesById.isEmpty()) return false;
        if (TextUtils.isEmpty(deviceId)) return false;

        ThingMatterDeviceBean bean = devicesById.remove(deviceId);
        if (bean != null) {
            String nodeKey = bean.getFabricId() + SEPARATOR + bean.getNodeId();
            // For example, if devices A and B were both added at "1_5" with B added last,
            // remove("A") leaves "1_5" pointing at B.
            if (deviceId.equals(devIdByNode.get(nodeKey))) {
                devIdByNode.remove(nodeKey);
            }
        }

        return bean != null;
    }

    @Override
    public boolean remove(long fabricIndex, long nodeId) {
        if (devicesById.isEmpty()) return false;

        // The node key is removed first. When no key matched, the method returns false and
        // devicesById is left untouched.
        String devId = devIdByNode.remove(fabricIndex + SEPARATOR + nodeId);
        if (TextUtils.isEmpty(devId)) {
            return false;
        }
        ThingMatterDeviceBean deviceBean = devicesById.remove(devId);

        // Returns false when the node key pointed at a devId that no longer has a bean.
        return deviceBean != null;
    }

    @Override
    public void removeCacheAndConnection(String devId) {
        // Passes through to the connection manager singleton and leaves the maps here untouched.
        ThingMatterDeviceConnectManager.INSTANCE.removeDeviceCacheAndConnection(devId);
    }

    /**
     * Reads from the device plugin's list cache rather than from this cache, and returns null when
     * either the plugin or its list cache is missing.
     */
    public DeviceBean getDevice(String devId) {
        IThingDevicePlugin plugin = PluginManager.service(IThingDevicePlugin.class);
        if (plugin == null) {
            return null;
        }

        IThingDevListCacheManager devListCacheManager = plugin.getDevListCacheManager();
        if (devListCacheManager == null) {
            return null;
        }

        DeviceBean dev = devListCacheManager.getDev(devId);
        return dev;
    }
}
