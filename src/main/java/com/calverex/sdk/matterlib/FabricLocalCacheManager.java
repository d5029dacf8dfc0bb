/*
 * Caches device node records as JSON strings in KeyValueStore, one entry per device id, under the
 * key "DEVICE_NODE_" plus that id. The save methods serialize a DeviceNodeBean with fastjson and
 * store it. getDeviceFabricNodes reads the same keys back and parses them. removeMatterNodes
 * deletes one entry. One shared instance is handed out through the nested holder class.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.bean.DeviceNodeBean;

import java.util.ArrayList;
import java.util.Set;

/**
 * <p>fabric下的local缓存管理</p>
 */
public class FabricLocalCacheManager {
    private static final String LOG_TAG = "thing_matter FabricLocalCacheManager";

    private static final String DEVICE_NODE_KEY_PREFIX = "DEVICE_NODE_";

    /**
     * Builds the list by looking up each id's key in turn, so its order follows the set's
     * iteration order. Ids with no stored value, or an empty one, are skipped, so the result can
     * be shorter than the input. A null set throws NullPointerException at the loop.
     */
    public ArrayList<DeviceNodeBean> getDeviceFabricNodes(Set<String> strs) {
        L.d(LOG_TAG, "getDeviceFabricNodes : " + strs);
        ArrayList<DeviceNodeBean> deviceNodeBeans = new ArrayList<>();
        for (String string : strs) {
            String json = KeyValueStore.get(DEVICE_NODE_KEY_PREFIX + string);
            if (!TextUtils.isEmpty(json)) {
                DeviceNodeBean deviceNodeBean = JSON.parseObject(json, DeviceNodeBean.class);
                deviceNodeBeans.add(deviceNodeBean);
            }
        }
        L.d(LOG_TAG, "getDeviceFabricNodes deviceNodeBeans: " + deviceNodeBeans);
        return deviceNodeBeans;
    }


    private FabricLocalCacheManager() {
    }

    /**
     * The holder idiom creates INSTANCE only when this class is first initialized, and JVM class
     * initialization runs that exactly once. The outer getInstance and this one return the same
     * object.
     */
    public static class InstanceHolder {
        private static final FabricLocalCacheManager INSTANCE = new FabricLocalCacheManager();

        private InstanceHolder() {
        }

        public static FabricLocalCacheManager getInstance() {
            return INSTANCE;
        }
    }

    public static FabricLocalCacheManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Each node is keyed by its own devId. If two nodes in the list share a devId, the later one
     * is written last.
     */
    public void saveMatterNodes(ArrayList<DeviceNodeBean> result) {
        for (DeviceNodeBean deviceNodeBean : result) {
            KeyValueStore.put(DEVICE_NODE_KEY_PREFIX + deviceNodeBean.devId, JSONObject.toJSONString(deviceNodeBean));
        }
        L.d(LOG_TAG, "saveMatterNodes : " + result);
    }

    public void saveMatterNode(DeviceNodeBean deviceNodeBean) {
        L.d(LOG_TAG, "saveMatterNode : " + deviceNodeBean);
        KeyValueStore.put(DEVICE_NODE_KEY_PREFIX + deviceNodeBean.devId, JSONObject.toJSONString(deviceNodeBean));
    }

    /**
     * Uses the same key scheme as the save methods, so only the entry for this exact devId is
     * touched.
     */
    public void removeMatterNodes(String devId) {
        L.d(LOG_TAG, "remove matter nodes cache: " + devId);
        KeyValueStore.remove(DEVICE_NODE_KEY_PREFIX + devId);
    }
}
