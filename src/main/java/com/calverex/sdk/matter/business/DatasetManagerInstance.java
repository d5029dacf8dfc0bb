/*
 * Caches Thread network datasets obtained from gateways over the local network and looks them up
 * by gateway id or by extended PAN ID. saveDataset or checkDataset registers this singleton as a
 * listener for FRM_LAN_EXT_STREAM frames, then sends a thread_network_params_req request on a
 * background executor through normalControl. The gateway's reply arrives in onResponse, which
 * stores a JSON record of devId, dataset and fabricId under the extended PAN ID, both in
 * mDatasetMap and in KeyValueStore. Lookups check the in-memory map first and fall back to the
 * disk store. removeDatasetInfo deletes a gateway's record from both.
 */
package com.calverex.sdk.matter.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.matterlib.ChipControllerManager;
import com.calverex.sdk.matterlib.KeyValueStore;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.interior.api.IThingHardwarePlugin;
import com.calverex.smart.interior.device.IDeviceHardwareResponseListener;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.interior.enums.FrameTypeEnum;
import com.calverex.smart.interior.hardware.ThingLocalNormalControlBean;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDeviceListManager;
import com.calverex.smart.sdk.bean.ThreadNetworkInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The single enum constant gives one shared instance, so the caches and the listener registration
 * are shared by all callers.
 */
public enum  DatasetManagerInstance implements IDeviceHardwareResponseListener {
    INSTANCE;

    private static final String TAG = "thing_matter DatasetManagerInstance";
    /**
     * In-memory mirror of the disk records. The key is the extended PAN ID and the value is the
     * JSON string written by onResponse, for example
     * {"devId":"gw1","dataset":"...","fabricId":"7"}.
     */
    private final Map<String, String> mDatasetMap = new ConcurrentHashMap<>();
    /**
     * Gateway ids per fabric, keyed by the fabric id as a decimal string. saveDataset(String)
     * appends to a list and saveDataset() reads its first entry.
     */
    private final Map<String, List<String>> mMatterGwIdMap = new ConcurrentHashMap<>();
    /**
     * Fetched once when the enum is initialized and may be null, so the request methods check it
     * before registering.
     */
    private final IThingDeviceListManager thingSmartDeviceInstance = ModuleBusiness.INSTANCE.getThingDeviceInstance();

    /**
     * Sends the dataset request for one gateway without recording it in mMatterGwIdMap.
     * saveDataset() uses it to query a gateway that is already recorded.
     */
    private void checkDataset(DeviceRespBean deviceRespBean) {
        L.w(TAG, "start check dataset");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reqType","thread_network_params_req");
        IThingDeviceListManager thingSmartDeviceInstance = this.thingSmartDeviceInstance;
        if (thingSmartDeviceInstance == null) {
            L.w(TAG, "[getThreadDataByLan] IThingDeviceListManager is empty");
            return;
        }
        // Registration happens before the request is queued, so the listener is in place before
        // anything is sent. onResponse unregisters it once a dataset has been stored.
        thingSmartDeviceInstance.registerDeviceHardwareResponseListener(FrameTypeEnum.FRM_LAN_EXT_STREAM.getType(),this);
        // The LAN send runs on the shared executor, so this method returns at once. The callback
        // results are only logged, and the data itself comes back through onResponse.
        ThingExecutor.getInstance().getThingExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                normalControl(deviceRespBean, jsonObject, FrameTypeEnum.FRM_LAN_EXT_STREAM.getType(), new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        L.d(TAG, "[getThreadDataByLan ] lanControl error: " + error);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "[getThreadDataByLan ] lanControl onSuccess ");
                    }
                });
            }
        });
    }

    /**
     * Looks up the gateway's local connection record through the hardware plugin. If one is found,
     * it sends response as the frame payload, together with the gateway's protocol version and the
     * device's local key. A missing record is reported as code 11005. Send errors reach callback
     * with a '#' appended to the message.
     */
    public static void normalControl(DeviceRespBean mDevResp, Object response, int type, IResultCallback callback) {
        IThingHardwarePlugin plugin = PluginManager.service(IThingHardwarePlugin.class);
        if (plugin != null) {
            HgwBean hgwBean = plugin.getHardwareInstance().getDevId(mDevResp.getDevId());
            if (hgwBean == null) {
                L.e(TAG, "hgwbean == null");
                if (callback != null) {
                    callback.onError("11005", "device is not local online");
                    return;
                }
            } else {
                // only sent when the lowest ability bit is set
                if ((hgwBean.proAbility & 1) != 0) {

                    ThingLocalNormalControlBean thingLocalNormalControlBean = new ThingLocalNormalControlBean();
                    thingLocalNormalControlBean.setDevId(mDevResp.getDevId()).setData(response).setLpv(hgwBean.getVersion()).setLocalKey(mDevResp.getLocalKey()).setFrameTypeEnum(type);
                    plugin.getHardwareInstance().normalControl(thingLocalNormalControlBean, new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            if (callback != null) {
                                callback.onError(code, error + "#");
                            }

                        }

                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                callback.onSuccess();
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Finds a record by gateway id rather than by PAN ID, so it has to scan values. It checks
     * every in-memory record first, then every key in the disk store, and returns the first whose
     * devId equals gwId. An empty gwId or no match gives null.
     */
    public String getDatasetInfo(String gwId) {
        if (TextUtils.isEmpty(gwId)) {
            L.w(TAG, "The gwId is empty.");
            return null;
        }
        L.i(TAG, "getDatasetInfo DatasetMap cache: " + mDatasetMap);
        String dataset = null;
        if (!mDatasetMap.isEmpty()) {
            Set<Map.Entry<String, String>> set = mDatasetMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext()) {
                String value = iterator.next().getValue();
                JSONObject jsonObject = JSONObject.parseObject(value);
                String getDevId = jsonObject.getString("devId");
                if (TextUtils.equals(getDevId, gwId)) {
                    dataset = value;
                    L.d(TAG, "Thread network found in cache");
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(dataset)) {
            L.w(TAG, "There is no Thread network in the cache " + gwId);
            // The disk scan covers every stored key, not only those written here. Entries that
            // fail to parse or lack devId are skipped by the catch. A disk hit is returned without
            // being copied into mDatasetMap.
            String[] keys = KeyValueStore.getInstance().mMMKV.allKeys();
            if (keys != null) {
                for (String key : keys) {
                    try {
                        String value = KeyValueStore.getString(key, null);
                        JSONObject jsonObject = JSONObject.parseObject(value);
                        String getDevId = jsonObject.getString("devId");
                        if (TextUtils.equals(getDevId, gwId)) {
                            dataset = value;
                            L.i(TAG, "Thread network found in disk cache");
                            return dataset;
                        }
                    } catch (Exception ignored) { }
                }
            }
        }
        return dataset;
    }

    /**
     * Direct lookup by extended PAN ID, memory first and then disk. A disk hit is copied into
     * mDatasetMap so later calls for the same key skip the disk. An empty key or a missing record
     * gives null.
     */
    public String getThreadDatasetInfo(String extendedPanId) {
        if (TextUtils.isEmpty(extendedPanId)) {
            return null;
        }
        L.i(TAG, "getThreadDatasetInfo DatasetMap cache: " + mDatasetMap);
        String dataset = mDatasetMap.get(extendedPanId);
        if (TextUtils.isEmpty(dataset)) {
            dataset = KeyValueStore.getString(extendedPanId, null);
            if (TextUtils.isEmpty(dataset)) {
                L.w(TAG, "does not exist in the cache " + extendedPanId);
                return null;
            }
            mDatasetMap.put(extendedPanId, dataset);
        }
        return dataset;
    }

    @Override
    public void onResponse(String devId, int type, boolean isBroadcast, byte[] result) {
        try {
            if(result.length == 0){
                return;
            }
            L.i(TAG, "current thread: " + Thread.currentThread().getName());
            L.d(TAG,"[getThreadDataByLan] response: "+ JSONObject.toJSONString(result));
            String resultStr = new String(result);
            JSONObject jsonObject = JSONObject.parseObject(resultStr);
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            if(null == jsonObject1){
                return;
            }
            ThreadNetworkInfoBean threadNetworkInfo = JSONObject.parseObject(jsonObject1.toJSONString(), ThreadNetworkInfoBean.class);
            if(null == threadNetworkInfo){
                return;
            }
            L.d(TAG, "[getThreadDataByLan ] threadNetworkInfo: " + jsonObject1.toJSONString() + "devId is： " + devId);
            String dataSet = threadNetworkInfo.getDataSet();
            if (TextUtils.isEmpty(dataSet)) {
                L.w(TAG, "[getThreadDataByLan ] dataSet is empty");
                return;
            }
            // Unregisters only after a non-empty dataset has been parsed, so a frame without one
            // leaves the listener active for a later reply.
            thingSmartDeviceInstance.unRegisterDeviceHardwareResponseListener(this);
            // If the device is no longer cached, handling ends here without storing anything.
            DeviceRespBean deviceBean = ModuleBusiness.INSTANCE.getDeviceRespBean(devId);
            if(deviceBean == null){
                L.i(TAG, " device not exit ");
                return;
            }
            // The fabric id is read when the reply arrives, not when the request was sent, and is
            // stored as a decimal string.
            long fabricId = ChipControllerManager.getInstance().getFabricId();
            String extendedPanId = threadNetworkInfo.getExtendedPanId();
            Map<String, Object> datasetMap = new HashMap<>();
            datasetMap.put("devId",devId);
            datasetMap.put("dataset",dataSet);
            datasetMap.put("fabricId",Long.toString(fabricId));
            String datasetStr = JSONObject.toJSONString(datasetMap);
            // Written to disk and then memory under the same extended PAN ID key, replacing any
            // earlier record for that network. getThreadDatasetInfo reads it back by this key and
            // getDatasetInfo by its devId.
            KeyValueStore.putString(extendedPanId,datasetStr);
            mDatasetMap.put(extendedPanId, datasetStr);
        } catch (Exception e) {
            L.e(TAG, "[getThreadDataByLan] hardware response error", e);
        }
    }

    /**
     * Deletes the stored record of one gateway. It acts only for gateways whose cached record has
     * bit 0 of proAbility set, the same bit normalControl requires before sending.
     */
    public void removeDatasetInfo(String gwId){
        if(TextUtils.isEmpty(gwId)){
            return;
        }
        HgwBean hgwBean = ModuleBusiness.INSTANCE.getCacheHgwBeanByDevId(gwId);
        if (hgwBean == null) {
            return;
        }
        if ((hgwBean.proAbility & 1) == 0) {
            return;
        }
        String[] keys = KeyValueStore.getInstance().mMMKV.allKeys();
        if(keys == null){
            return;
        }
        String keyFlag = null;
        for (String key : keys) {
            String value = KeyValueStore.getString(key, null);
            // A cheap substring filter runs before parsing: a value is skipped only when it
            // contains neither "devId" nor "dataset".
            if(TextUtils.isEmpty(value) || (!value.contains("devId") && !value.contains("dataset"))){
                continue;
            }
            JSONObject jsonObject = JSONObject.parseObject(value);
            String getDevId = jsonObject.getString("devId");
            if (TextUtils.equals(getDevId, gwId)) {
                // Only the first matching key is removed. For example, if networks P1 and P2 both
                // name gw1, one call removes whichever key the scan meets first and keeps the
                // other.
                keyFlag = key;
                break;
            }
        }

        if(TextUtils.isEmpty(keyFlag)){
            return;
        }
        mDatasetMap.remove(keyFlag);
        KeyValueStore.remove(keyFlag);
    }

    /**
     * Records devId under the current fabric and asks that gateway for its Thread dataset. It is
     * synchronized on the enum instance together with saveDataset(), so their list updates and
     * requests do not interleave.
     */
    public synchronized void saveDataset(String devId){
        L.w(TAG, String.format("save dataset by gwId: %s",devId));
        DeviceRespBean deviceRespBean = ModuleBusiness.INSTANCE.getDeviceRespBean(devId);
        if(deviceRespBean == null){
            L.i(TAG, String.format("[saveDataset] device not exit %s ",devId));
            return;
        }
        long fabricId = ChipControllerManager.getInstance().getFabricId();
        List<String> list = mMatterGwIdMap.get(Long.toString(fabricId));
        // A missing or empty list is replaced by a new one; a non-empty list is changed in place
        // and put back. For example, with fabric 7 holding [gwA], saving gwB gives [gwA, gwB],
        // while saving gwA again leaves it unchanged.
        if(list == null || list.isEmpty()){
            list = new ArrayList<>();
        }
        if(! list.contains(devId)){
            list.add(devId);
        }
        // The gateway is recorded before the device-list manager is checked, so it stays listed
        // even when no request can be sent.
        mMatterGwIdMap.put(Long.toString(fabricId), list);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reqType","thread_network_params_req");

        IThingDeviceListManager thingSmartDeviceInstance = this.thingSmartDeviceInstance;
        if (thingSmartDeviceInstance == null) {
            L.w(TAG, "[getThreadDataByLan] IThingDeviceListManager is empty");
            return;
        }
        thingSmartDeviceInstance.registerDeviceHardwareResponseListener(FrameTypeEnum.FRM_LAN_EXT_STREAM.getType(),this);
        ThingExecutor.getInstance().getThingExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "current thread: " + Thread.currentThread().getName());
                normalControl(deviceRespBean, jsonObject, FrameTypeEnum.FRM_LAN_EXT_STREAM.getType(), new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        L.d(TAG, "[getThreadDataByLan ] lanControl error: " + error);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "[getThreadDataByLan ] lanControl onSuccess ");
                    }
                });
            }
        });

    }

    // Requests the dataset again from the first saved gateway of the current fabric
    public synchronized void saveDataset(){
        // Only the first recorded gateway is tried. For example, with [gwA, gwB] and gwA not
        // cached or not locally online, the method returns without asking gwB.
        L.w(TAG, "save dataset");
        long fabricId = ChipControllerManager.getInstance().getFabricId();
        List<String> devIds = mMatterGwIdMap.get(Long.toString(fabricId));
        if (devIds == null || devIds.isEmpty()) {
            return;
        }

        Iterator<String> iterator = devIds.iterator();
        if(iterator.hasNext()){
            String next = iterator.next();
            DeviceRespBean deviceRespBean = ModuleBusiness.INSTANCE.getDeviceRespBean(next);
            if(deviceRespBean == null ){
                return;
            }
            if(!ModuleBusiness.INSTANCE.isLocalOnline(next)){
                return;
            }
            checkDataset(deviceRespBean);
        }

    }

}
