/*
 * Bridges Matter devices to a data-point (dp) model through a native engine: init registers a
 * native report callback, and device reports then reach onDpReport, are mapped from engine data
 * points to a dp-id-to-value JSON map, merged into the device dp cache and posted on the SDK event
 * bus. Sends go the other way: sendDps checks discovery, cache and subscription state, gets a
 * connected device pointer asynchronously and passes schema-converted object and raw dps to native
 * calls keyed by the product's engine file key. Subscribed device ids live in a shared set that
 * status changes update, and a main-looper timer re-subscribes after on/off sends.
 */
package com.calverex.sdk.matter.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import chip.devicecontroller.ChipDeviceController;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.api.ThingMatterReportCallback;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.control.cache.EngineFileCacheManager;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.sdk.matterlib.MatterDeviceCacheManager;
import com.calverex.sdk.matterlib.ChipControllerManager;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.Base64;
import com.calverex.smart.android.common.utils.HexUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.MainThreadPoster;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.android.device.enums.DataTypeEnum;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.device.IThingDeviceDataCacheManager;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.interior.event.DevUpdateEventModel;
import com.calverex.smart.interior.event.DpUpdateEventModel;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ProductBean;
import com.calverex.smart.sdk.bean.ThingMatterDataPoint;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A single-constant enum, so INSTANCE is the one controller whose native callback handle,
 * registered engine files and subscribed-device set every caller shares.
 */
public enum ThingMatterController {
    INSTANCE;

    private static final String TAG = "thing_matter dp_engine";

    /**
     * Keys of the map built by getDataPoints, holding the JSON arrays for non-raw and raw dps
     * respectively; sendThingDps reads both.
     */
    private static final String OBJ_DPS = "objectDps";
    private static final String RAW_DPS = "rawDps";

    static {
        // Runs when the enum class is initialized, so the native methods below are bound before
        // any of them is called; if the library cannot be loaded, class initialization fails with
        // an error.
        System.loadLibrary("CHIPController");
    }

    /**
     * Set only at the end of the synchronized init, so every init call after the first returns
     * early, even when the native engine or listener setup reported a failure.
     */
    private volatile static boolean initialized = false;

    /**
     * Native handle returned by newReportCallback; it stays zero until init runs, and
     * unregisterMatterReportCallback only deletes it when it is non-zero.
     */
    private long mCallbackHandle;

    /**
     * 定时器 用来保证订阅上报
     */
    private final static int MSG_RE_SUBSCRIBE = 11223344;
    /**
     * Runs on the main looper, so the timed resubscribe happens on the main thread. Each message
     * carries a Pair of device id and device pointer, and the device bean is looked up again when
     * the message fires, so a device that has left the cache by then is skipped with a warning.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RE_SUBSCRIBE) {
                if (msg.obj != null) {
                    Pair<String, Long> pair = (Pair<String, Long>) msg.obj;
                    ThingMatterDeviceBean matterDeviceBean = MatterDeviceCacheManager.getInstance().getMatterDeviceBean(pair.first);
                    if (matterDeviceBean != null) {
                        L.i(TAG, "report timeout, resubscribe the device: " + pair.first);
                        // No callback is passed, so the outcome of this resubscribe is only
                        // logged, and success adds the device to the subscribed set.
                        subscribe(pair.second, matterDeviceBean, null);
                    } else {
                        L.w(TAG, "handleMessage: matterDeviceBean is null");
                    }
                }
            }

        }
    };


    /**
     * Called when a device comes online: resolves a connected device pointer for the device's
     * fabric and node, then subscribes with no callback. A missing bean or a connection failure is
     * only logged and leaves the device out of the subscribed set.
     */
    private void connectDeviceAndSubscribe(String devId) {
        //获取设备信息
        MatterDeviceCacheManager serviceBean = MatterDeviceCacheManager.getInstance();
        final ThingMatterDeviceBean matterDeviceBean = serviceBean.getMatterDeviceBean(devId);
        if (null == matterDeviceBean) {
            L.e(TAG, "ThingMatterDeviceBean is empty");
            return;
        }

        //设备处于在线状态，先connect设备, 再subscribe设备
        ThingMatterDeviceConnectManager deviceConnect = ThingMatterDeviceConnectManager.INSTANCE;
        deviceConnect.getConnectedDevicePointer(matterDeviceBean.getFabricId(), matterDeviceBean.getNodeId(), new ConnectedDeviceCallback() {
            /**
             * 异步返回已连接device指针
             */
            @Override
            public void onDeviceConnected(long devicePointer) {
                subscribe(devicePointer, matterDeviceBean, null);
            }

            /**
             * 失败返回
             */
            @Override
            public void onConnectionFailure(long devicePointer, String errorMsg) {
                L.e(TAG, "get connected device pointer error: " + errorMsg);
            }
        });
    }

    //JNI区

    private native int initThingMatterEngine();

    /**
     * Called by resetUdpPort with a randomly chosen port.
     */
    private native void resetUdpListenPort(int port);

    /**
     * 启动DP上报监听，在init中调用一次
     *
     * @param holder newReportCallback返回的回调句柄
     */
    private native int setDpReportListener(long holder);

    /**
     * 取消监听
     */
    private native void deleteReportCallback(long holder);

    /**
     * 创建native层上报回调，返回其句柄
     */
    private native long newReportCallback(ThingMatterReportCallback cb);

    private native String getEngineVersion();

    /**
     * 判断设备会话是否存在
     */
    private native boolean sessionExist(long devicePointer, long scopedId);

    /**
     * Called by the public setPairThingDevice with the main controller's native pointer.
     */
    private native void setPairThingDevice(long devicePointer, boolean bPairThingDevice);

    /*设置引擎文件，
     * fileKey 和对应的filepath*/
    private native int setProductEngineJson(String productId, String filePath);

    /**
     * onDpReport passes the fabric index parsed from the scoped node id and treats a negative
     * result as an unknown fabric.
     */
    private native long getFabricIdByIndex(long devicePointer, int fabricIndex);

    /**
     * Returns 0 on success, as subscribe checks; the Java overload passes the engine file key in
     * the productId slot and the scoped node id read from the device pointer.
     */
    private native int subscribeMatterAttribute(long devicePointer, String productId, String scopedId);

    /**
     * 查询设备所有属性
     * @param devicePointer 已连接设备指针
     * @param scopedNodeId  设备scopedNodeId
     * @return 0为成功
     */
    private native int queryAll(long devicePointer, String productId, String scopedNodeId);

    /**
     * Like sendThingDps below, this takes the engine file key in the productId slot and a JSON
     * array of data points built by getDataPoints; 0 means success.
     */
    private native int sendThingRawDp(long deviceControllerPtr, String productId, String rawDps);

    private native int sendThingDps(long deviceControllerPtr, String productId, String objectDps);
    /**
     * Checked only after a successful object send, to decide whether to arm the resubscribe timer.
     */
    private native boolean containsOnOff(String productId, String objectDps);

    private native void queryDps(long deviceControllerPtr, String productId, String dps, IResultCallback cb);

    /**
     * 根据设备指针获取关联设备的scopedNodeId
     */
    private native String getScopedNodeId(long devicePointer);


    /**
     * Handed once to newReportCallback in init; the native engine calls these methods as devices
     * report. Status reports are ignored here.
     */
    private final ThingMatterReportCallback mReportCallback = new ThingMatterReportCallback() {
        @Override
        public void onStatusReport(String devId, boolean isOnline) {

        }

        // Engine errors are only logged.
        @Override
        public void onError(int errorCode, String errorMessage) {
            L.i(TAG, "error:" + errorCode + "   errorMessage:" + errorMessage);
        }

        // Every report cancels all pending handler messages, including resubscribe timers armed
        // for other devices, before the input is checked. The scoped node id must be
        // fabricIndex:nodeIdHex; for example "1:1A2B" gives fabric index 1 and node id 0x1A2B,
        // which is 6699. A string without a colon or with non-numeric parts throws here, since no
        // try surrounds the parsing.
        @Override
        public void onDpReport(String scopedNodeId, String dps) {
            L.i(TAG, "onDpReport: scopedNodeId: " + scopedNodeId + "; dps: " + dps);
            handler.removeCallbacksAndMessages(null);
            if (TextUtils.isEmpty(dps) || TextUtils.isEmpty(scopedNodeId)) {
                L.e(TAG, "onDpReport dps or scopedId is empty");
                return;
            }
            String[] split = scopedNodeId.split(":");
            ChipDeviceController controller = ChipControllerManager.getInstance().getMainController();
            // The fabric id is resolved through the main controller's pointer, read by reflection;
            // with no main controller the pointer is 0.
            long devicePointer = getDeviceControllerPtr(controller);
            long fabricId = getFabricIdByIndex(devicePointer, Integer.parseInt(split[0]));
            if (fabricId < 0) {
                L.e(TAG, "onDpReport: cloud not find such fabricId by index.");
                return;
            }
            long nodeId = Long.parseLong(split[1], 16);
            MatterDeviceCacheManager deviceCacheManager = MatterDeviceCacheManager.getInstance();
            // The device is found by the fabric id and node id pair, not by the scoped id string.
            ThingMatterDeviceBean serviceBean = deviceCacheManager.getMatterDeviceBean(fabricId, nodeId);
            if (serviceBean == null) {
                Log.e(TAG, "thing matter device bean is empty");
                return;
            }

            String devId = serviceBean.getDevId();
            if (TextUtils.isEmpty(devId)) {
                Log.e(TAG, "dev id is empty");
                return;
            }
            // Returns null when the report JSON cannot be parsed, in which case nothing is cached
            // or posted.
            String dataPoints = transfer2Dps(devId, dps);
            L.i(TAG, "transfer2dps:" + dataPoints);
            if (!TextUtils.isEmpty(dataPoints)) {
                //数据更新
                updateDataPoints(devId, dataPoints);
                //data report
                DpUpdateEventModel eventModel = new DpUpdateEventModel(devId, dataPoints, false);
                // The event carries the report time in whole seconds since the epoch, keyed by
                // device id.
                long time = System.currentTimeMillis() / 1000;
                Map<String, Long> dpsTime = new HashMap<>();
                dpsTime.put(devId, time);
                eventModel.setDpsTime(dpsTime);
                ThingSmartSdk.getEventBus().post(eventModel);
            }
        }
    };


    /**
     * 已设置的引擎文件，fileKey -> 文件路径
     */
    private final Map<String, String> mFileKeyMap = new ConcurrentHashMap<>();

    /**
     * 已订阅的设备id
     */
    private final Set<String> mSubscribedDeviceSet = new CopyOnWriteArraySet<>();

    /**
     * Receives the outcome of subscribe, which passes string error codes to onFailure.
     */
    public interface SubscribeCallback {
        void onSuccess();

        void onFailure(String code, String msg);
    }

    /**
     * Subscribes a connected device to attribute reports through its product's engine file. A
     * missing product id or device id returns without calling subscribeCb. A native result of 0
     * adds the device id to the subscribed set before onSuccess; any other result, including -1
     * when no engine file key is known, reports code 3027, and a thrown error reports 3013.
     */
    private void subscribe(long devicePointer, final ThingMatterDeviceBean matterDeviceBean, final SubscribeCallback subscribeCb) {
        //设备订阅
        String productId = matterDeviceBean.getThingProductId();
        if (TextUtils.isEmpty(productId)) {
            L.e(TAG, "product id is empty");
            return;
        }
        long nodeId = matterDeviceBean.getNodeId();
        long fabricId = matterDeviceBean.getFabricId();
        L.i(TAG, String.format("subscribe: fabricId:%s;nodeId:%s", fabricId, nodeId));
        {
            // Only checks that the device id exists, because that id is the key added to the
            // subscribed set on success.
            String whiteBoxAttributeDps = matterDeviceBean.getDevId();
            if (TextUtils.isEmpty(whiteBoxAttributeDps)) {
                L.e(TAG, "devId is empty");
                return;
            }
        }
        try {
            int result = subscribeMatterAttribute(productId, nodeId, devicePointer);
            if (result == 0) {
                mSubscribedDeviceSet.add(matterDeviceBean.getDevId());
                L.i(TAG, String.format("subscribe succeed: fabricId:%s;nodeId:%s", fabricId, nodeId));
                if (subscribeCb != null) {
                    subscribeCb.onSuccess();
                }
            } else {
                L.e(TAG, String.format("subscribe failure: fabricId:%s;nodeId:%s", fabricId, nodeId) + " result: " + result);
                if (subscribeCb != null) {
                    subscribeCb.onFailure("3027", "device is offline");
                }
            }
        } catch (Throwable e) {
            L.e(TAG, "subscribeMatterAttribute exception " + e);
            if (subscribeCb != null) {
                subscribeCb.onFailure("3013", "jni error: " + e);
            }
        }
    }

    /**
     * Synchronized on the enum, so native subscribe calls never overlap. With no file key cached
     * for the product, it calls checkFile for that product and returns -1, so a later subscribe
     * can only succeed once a key is cached; any thrown error also becomes -1.
     */
    private synchronized int subscribeMatterAttribute(String productId, long nodeId, long devicePointer) {
        try {
            EngineFileCacheManager fileCacheManager = EngineFileCacheManager.INSTANCE;
            String fileKey = fileCacheManager.getFileKey(productId);
            if (TextUtils.isEmpty(fileKey)) {
                fileCacheManager.checkFile(productId);
                L.e(TAG, "engine file is empty productId is: " + productId);
                return -1;
            }
            return subscribeMatterAttribute(devicePointer, fileKey, getScopedNodeId(devicePointer));
        } catch (Throwable e) {
            L.i(TAG, "subscribeMatterAttribute error: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Merges reported dps into the map returned by the data cache manager's getDps for the device,
     * with a reported dp id overwriting the existing value for the same id. It does nothing when
     * the plugin, the manager, the parsed report or the cached map is missing.
     */
    private void updateDataPoints(String devId, String dps) {
        //插件获取
        IThingDevicePlugin plugin = PluginManager.service(IThingDevicePlugin.class);
        if (null == plugin) {
            L.e(TAG, "IThingDevicePlugin is null");
            return;
        }
        IThingDeviceDataCacheManager manager = plugin.newThingDeviceDataCacheManager();
        if (null == manager) {
            L.e(TAG, "IthingDeviceDataCacheManager is null");
            return;
        }
        //dp点更新
        LinkedHashMap<String, Object> linkedHashMap = JSONObject.parseObject(dps, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        Map<String, Object> dpsValue = manager.getDps(devId);
        if (dpsValue != null && linkedHashMap != null) {
            dpsValue.putAll(linkedHashMap);
        }


    }

    /**
     * dp点下发
     *
     * @param deviceBean   设备信息
     * @param messageBytes 要下发的dps
     * @param cb           结果回调
     */
    public void sendDps(DeviceBean deviceBean, String messageBytes, IResultCallback cb) {
        // Wraps cb so that each result is posted to the main thread and a null cb is tolerated;
        // every check and native send below reports through this wrapper.
        IResultCallback callback = new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.d(TAG, "send_dp error: " + error);
                MainThreadPoster.INSTANCE.post(() -> {
                    if (cb != null) {
                        cb.onError(code, error);
                    }
                });
            }

            @Override
            public void onSuccess() {
                MainThreadPoster.INSTANCE.post(() -> {
                    if (cb != null) {
                        cb.onSuccess();
                    }
                });
            }
        };
        // 检查当前设备是否解析到
        if (deviceBean == null || TextUtils.isEmpty(deviceBean.getDevId())) {
            callback.onError("3027", "matter device bean is empty");
            return;
        }
        ThingMatterDeviceConnectManager connectManager = ThingMatterDeviceConnectManager.INSTANCE;
        if (!connectManager.isDiscovered(deviceBean.getDevId())) {
            callback.onError("3027", "device is offline");
            return;
        }
        //检查当前设备是否属于Matter设备
        MatterDeviceCacheManager serviceBean = MatterDeviceCacheManager.getInstance();
        ThingMatterDeviceBean thingMatterDeviceBean = serviceBean.getMatterDeviceBean(deviceBean.getDevId());
        if (thingMatterDeviceBean == null) {
            callback.onError("3027", "matterBean is empty");
            return;
        }
        long nodeId = thingMatterDeviceBean.getNodeId();
        long fabricId = thingMatterDeviceBean.getFabricId();
        // 判断subscribe成功没
        if (!mSubscribedDeviceSet.contains(thingMatterDeviceBean.getDevId())) {
            L.i(TAG, "current device unsubscribed");
            callback.onError("3013", "current device unsubscribed");
        }
        //得到设备指针
        connectManager.getConnectedDevicePointer(fabricId, nodeId, new ConnectedDeviceCallback() {
            /**
             * 异步返回已连接device指针
             */
            @Override
            public void onDeviceConnected(long devicePointer) {
                //已订阅则直接下发，未订阅则先订阅
                if (mSubscribedDeviceSet.contains(thingMatterDeviceBean.getDevId())) {
                    L.i(TAG, "current device subscribed");
                    sendThingDps(devicePointer, deviceBean, messageBytes, callback);
                } else {
                    subscribe(devicePointer, thingMatterDeviceBean, new SubscribeCallback() {
                        @Override
                        public void onSuccess() {
                            L.i(TAG, "current device subscribe success");
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            L.e(TAG, "get connected device pointer error:device is disconnected");
                        }
                    });
                }
            }

            /**
             * 失败返回
             */
            @Override
            public void onConnectionFailure(long devicePointer, String errorMsg) {
                L.e(TAG, "get connected device pointer error: " + errorMsg);
                // A connection failure reports the device pointer value, converted to a string, as
                // the error code.
                callback.onError(String.valueOf(devicePointer), errorMsg);
            }
        });

    }


    /**
     * Deletes the native report callback; mCallbackHandle keeps its value and initialized stays
     * true.
     */
    public void release() {
        unregisterMatterReportCallback();
    }

    private void unregisterMatterReportCallback() {
        if (mCallbackHandle != 0L) {
            deleteReportCallback(mCallbackHandle);
        }
    }

    /**
     * The handle is stored before the listener is registered, so release can delete it even when
     * registration returns an error.
     */
    private int setReportListener(ThingMatterReportCallback callback) {
        mCallbackHandle = newReportCallback(callback);
        return setDpReportListener(mCallbackHandle);
    }

    /**
     * Reads the private deviceControllerPtr field of ChipDeviceController by reflection to get the
     * native controller pointer that the engine calls take. It returns 0 for a null controller or
     * when the field cannot be found or read.
     */
    private long getDeviceControllerPtr(ChipDeviceController chipDeviceController) {
        long deviceControllerPtr = 0L;
        if (chipDeviceController == null) {
            return deviceControllerPtr;
        }
        try {
            Class<ChipDeviceController> clazz = ChipDeviceController.class;
            Field field = clazz.getDeclaredField("deviceControllerPtr");
            field.setAccessible(true);
            deviceControllerPtr = field.getLong(chipDeviceController);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            Log.e(TAG, "get device controller pointer error" + e.getMessage());
        }
        return deviceControllerPtr;
    }

    /**
     * Registers an engine file with the native engine once per key, even though the parameter is
     * named productId and the public overload passes a file key. A key already in mFileKeyMap is
     * skipped, and a key is recorded only when the native call returns 0, so a failed registration
     * is tried again on the next call.
     */
    private void setProductJson(String productId, String filePath) {
        if (TextUtils.isEmpty(productId)) {
            L.e(TAG, "fileKey is empty");
            return;
        }
        if (mFileKeyMap.containsKey(productId)) {
            return;
        }
        int result = setProductEngineJson(productId, filePath);
        if (result == 0) {
            mFileKeyMap.put(productId, filePath);
            L.i(TAG, "set product engine json succeed");
        } else {
            L.e(TAG, "set product engine json failed");
        }
    }

    /**
     * Turns the engine's JSON array of data points into a JSON object from dp id to the value
     * field picked by dpType: 0 takes dpBool, 2 dpStr, 3 dpEnum mapped through the schema, 4
     * dpBitmap, -1 dpRaw, and 1 or any other type dpValue. A point with dpId 1, dpType 0 and
     * dpBool true becomes {"1":true}. A repeated dp id keeps its last value, and any exception
     * returns null.
     */
    private String transfer2Dps(String devId, String dps) {
        try {
            List<ThingMatterDataPoint> dataPoints = JSONArray.parseArray(dps, ThingMatterDataPoint.class);
            Map<String, Object> map = new HashMap<>();
            for (ThingMatterDataPoint dataPoint : dataPoints) {
                Object value = null;

                switch (dataPoint.dpType) {
                    case 0:
                        value = dataPoint.dpBool;
                        break;
                    case 1:
                    default:
                        value = dataPoint.dpValue;
                        break;
                    case 2:
                        value = dataPoint.dpStr;
                        break;
                    case 3: {
                        // An enum value is turned into its schema name through the cached device's
                        // product; without a device bean, the numeric index is kept.
                        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
                        if (null == deviceBean) {
                            L.w(TAG, "deviceBean is empty, dpValue: " + dataPoint.dpEnum);
                            value = dataPoint.dpEnum;
                        } else {
                            ProductBean productBean = deviceBean.getProductBean();
                            ProductBean.SchemaInfo schemaInfo = productBean.getSchemaInfo();
                            value = filterEnumValue(dataPoint, schemaInfo);
                        }

                        break;
                    }
                    case 4:
                        value = dataPoint.dpBitmap;
                        break;
                    case -1:
                        value = dataPoint.dpRaw;
                        break;

                }

                map.put(String.valueOf(dataPoint.dpId), value);
            }
            return JSON.toJSONString(map);
        } catch (Exception exception) {
            L.i(TAG, "transfer2Dps exception " + exception.getMessage());
            return null;
        }
    }

    /**
     * Falls back to the numeric enum index whenever the schema map is null or empty, the dp has no
     * schema entry, or its schema type is not enum.
     */
    private Object filterEnumValue(ThingMatterDataPoint dataPoint, ProductBean.SchemaInfo schemaInfo) {
        Object value;
        Map<String, SchemaBean> schemaMap = schemaInfo.getSchemaMap();
        if (schemaMap != null && !schemaMap.isEmpty()) {
            SchemaBean schemaBean = schemaMap.get(Integer.toString(dataPoint.dpId));
            if (schemaBean == null) {
                L.w(TAG, "schemaBean is empty");
                value = dataPoint.dpEnum;
            } else {
                if (TextUtils.equals(schemaBean.getSchemaType(), "enum")) {
                    value = getEnumDpValue(schemaBean.getProperty(), dataPoint.dpEnum);
                } else {
                    value = dataPoint.dpEnum;
                }
            }
        } else {
            L.w(TAG, "schemaMap is empty");
            value = dataPoint.dpEnum;
        }
        return value;
    }

    /**
     * Parses the schema property JSON, reads its range array and returns the entry at index
     * dpEnum. For example, a range of ["low","mid","high"] with dpEnum 1 gives "mid". An index at
     * or past the end of the range, or an empty property, returns the index itself.
     */
    private Object getEnumDpValue(String property, int dpEnum) {
        if (!TextUtils.isEmpty(property)) {
            JSONObject object = JSONObject.parseObject(property);
            JSONArray enumArray = object.getJSONArray("range");
            if (dpEnum >= enumArray.size()) {
                L.w(TAG, "value index more than the enumArray");
                return dpEnum;
            } else {
                return enumArray.get(dpEnum);
            }
        }
        return dpEnum;
    }

    /**
     * 将枚举字符串值转换为其在range中的下标
     */
    private Object getDpValue(String property, Object value) {
        if (!TextUtils.isEmpty(property) && value instanceof String) {
            JSONObject object = JSONObject.parseObject(property);
            JSONArray enumArray = object.getJSONArray("range");
            for (int i = 0; i < enumArray.size(); i++) {
                Object item = enumArray.get(i);
                if (item instanceof String && value instanceof String && TextUtils.equals((String) item, (String) value)) {
                    value = i;
                }
            }
        }
        return value;
    }

    /**
     * Queries go through the same path as sendDps, with dps used as the message.
     */
    public void queryDps(DeviceBean deviceBean, String dps, IResultCallback cb) {
        sendDps(deviceBean, dps, cb);
    }

    /**
     * Acts only on devices for which isTripartiteOrTyWifiMatter returns true, that have a cached
     * Matter bean and that are online. Once connected, it asks the native engine to query all
     * attributes using the product's engine file key. A missing key returns silently, and the
     * query result is only logged.
     */
    public void queryAllAttributes(final DeviceRespBean deviceRespBean) {
        boolean isThingDevice = ModuleBusiness.INSTANCE.isTripartiteOrTyWifiMatter(deviceRespBean.getDevId());
        if (!isThingDevice) {
            return;
        }
        //获取设备信息
        MatterDeviceCacheManager serviceBean = MatterDeviceCacheManager.getInstance();
        final ThingMatterDeviceBean matterDeviceBean = serviceBean.getMatterDeviceBean(deviceRespBean.getDevId());
        if (null == matterDeviceBean) {
            L.e(TAG, "ThingMatterDeviceBean is empty");
            return;
        }
        ThingMatterDeviceConnectManager connectManager = ThingMatterDeviceConnectManager.INSTANCE;
        // 检查当前设备是否在线
        if (!connectManager.isOnline(deviceRespBean.getDevId())) {
            L.e(TAG, "device is offline");
            return;
        }
        connectManager.getConnectedDevicePointer(matterDeviceBean.getFabricId(), matterDeviceBean.getNodeId(), new ConnectedDeviceCallback() {
            /**
             * 异步返回已连接device指针
             */
            @Override
            public void onDeviceConnected(long devicePointer) {
                String productId = deviceRespBean.getProductId();
                EngineFileCacheManager fileCacheManager = EngineFileCacheManager.INSTANCE;
                // The value is the engine file key, which queryAll takes in its productId slot.
                String filePath = fileCacheManager.getFileKey(productId);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                String scopedNodeId = getScopedNodeId(devicePointer);
                int result = queryAll(devicePointer, filePath, scopedNodeId);
                if (result == 0) {
                    L.i(TAG, "query all attribute success");
                } else {
                    L.i(TAG, "query all attribute failure");
                }
            }

            /**
             * 失败返回
             */
            @Override
            public void onConnectionFailure(long devicePointer, String errorMsg) {
                L.e(TAG, "get connected device pointer error: " + errorMsg);
            }
        });

    }

    /**
     * Delegates to the native engine; the library is already loaded by the static initializer.
     */
    public String getDpEngineVersion() {
        return getEngineVersion();
    }

    /**
     * Posts a device update event on every change. When a device comes online, it connects and
     * subscribes if the cached bean reports isTripartiteOrThingWiFi. When a device goes offline,
     * it shuts down that node's subscriptions on the fabric's controller. The device id leaves the
     * subscribed set on any offline change, even with no bean or controller, so the next sendDps
     * subscribes again.
     */
    public void onStatusChanged(String devId, boolean online) {
        // 检查当前设备id是否为空
        if (TextUtils.isEmpty(devId)) {
            Log.e(TAG, "dev id is empty");
            return;
        }
        L.d(TAG, String.format("onStatusChanged:%s is %s", devId, (online ? "online" : "offline")));
        //设备变更插件更新在线状态
        MatterDeviceCacheManager serviceBean = MatterDeviceCacheManager.getInstance();
        ThingMatterDeviceBean tyMatterDeviceBean = serviceBean.getMatterDeviceBean(devId);


        // The device id is passed for both id arguments of the event.
        DevUpdateEventModel eventModel = new DevUpdateEventModel(5, devId, devId);
        ThingSmartSdk.getEventBus().post(eventModel);
        // 更新当前设备订阅信息，建立连接
        if (online) {
            if (tyMatterDeviceBean != null && tyMatterDeviceBean.isTripartiteOrThingWiFi()) {
                L.i(TAG, "matter device online start initialize connection");
                connectDeviceAndSubscribe(devId);
            }
        } else {
            // 设备下线，直接remove
            if (tyMatterDeviceBean != null) {
                ChipDeviceController controller = ChipControllerManager.getInstance().getControllerByFabricId(tyMatterDeviceBean.getFabricId());
                if (controller != null) {
                    L.i(TAG, "matter device offline, remove subscriptions");
                    controller.shutdownSubscriptions(controller.getFabricIndex(), tyMatterDeviceBean.getNodeId());
                }
            }
            mSubscribedDeviceSet.remove(devId);
        }
    }


    /**
     * Converts the dps with the product schema and sends raw and object dps through separate
     * native calls, using the product's engine file key. A missing product, schema or file key, or
     * dps that match nothing in the schema, report code 3027. When both raw and object dps are
     * present, callback can be called twice, once for each native call.
     */
    private void sendThingDps(long devicePointer, DeviceBean deviceBean, String dps, IResultCallback callback) {
        ProductBean mProductBean = deviceBean.getProductBean();
        if (null == mProductBean || mProductBean.getSchemaInfo() == null) {
            callback.onError("3027", "device is offline");
            return;
        }
        String productId = mProductBean.getId();
        EngineFileCacheManager fileCacheManager = EngineFileCacheManager.INSTANCE;
        String fileKey = fileCacheManager.getFileKey(productId);
        if (TextUtils.isEmpty(fileKey)) {
            callback.onError("3027", "device is offline");
            return;
        }
        HashMap<String, String> hashMap = getDataPoints(dps, mProductBean.getSchemaInfo());
        if (hashMap.isEmpty()) {
            callback.onError("3027", "device is offline");
            return;
        }


        // Raw dps are sent before object dps, and a raw failure does not stop the object send.
        String rawDps = hashMap.get(RAW_DPS);
        if (!TextUtils.isEmpty(rawDps)) {
            int ret = sendThingRawDp(devicePointer, fileKey, rawDps);
            if (ret == 0) {
                callback.onSuccess();
            } else {
                callback.onError("3038", "send raw dp failed: errorCode=" + ret);
            }
        }
        String objectDps = hashMap.get(OBJ_DPS);
        if (!TextUtils.isEmpty(objectDps)) {
            int ret = sendThingDps(devicePointer, fileKey, objectDps);
            if (ret == 0) {
                // 含开关dp时定时重新订阅，保证上报
                if (containsOnOff(fileKey, objectDps)) {
                    L.i(TAG, "sendThingDps contains on off, need to set a timer to resubscribe");
                    // Only one resubscribe timer is kept: any earlier pending message is dropped,
                    // and a report arriving within the 3000 ms delay cancels this one through
                    // onDpReport.
                    handler.removeCallbacksAndMessages(null);
                    Message msg = Message.obtain();
                    msg.what = MSG_RE_SUBSCRIBE;
                    // The pair keeps the device pointer obtained for this send, and the handler
                    // reuses that pointer unchanged if the timer fires.
                    msg.obj = new Pair<>(deviceBean.devId, devicePointer);
                    handler.sendMessageDelayed(msg, 3000L);
                } else {
                    L.d(TAG, "sendThingDps not contains on off");
                }
                callback.onSuccess();
            } else {
                callback.onError("3038", "send dps failed: errorCode=" + ret);
            }
        }
    }



    /**
     * Splits the dp JSON object into two engine JSON arrays by product schema. A raw dp is a hex
     * string turned into bytes and then Base64 with type -1; for example "0A0B" becomes bytes
     * 0x0A,0x0B and "Cgs=". Other dps take a type from the schema type: bool 0 with true/false
     * sent as 1/0, value 1, string 2, enum 3 with the name turned into its index, bitmap 4, and
     * anything else 0. Dp ids missing from the schema are skipped.
     */
    private HashMap<String, String> getDataPoints(String dps, ProductBean.SchemaInfo schemaInfo) {
        HashMap<String, String> hashMap = new HashMap<>();
        JSONObject jsonObj = JSONObject.parseObject(dps);
        List<ThingMatterDataPoint> engineDpsList = new ArrayList<>(), engineRawList = new ArrayList<>();
        if(schemaInfo == null){
            return  hashMap;
        }
        Map<String, SchemaBean> schemaMap = schemaInfo.getSchemaMap();
        if (schemaMap != null && !schemaMap.isEmpty()) {
            for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
                Object entryValue = entry.getValue();
                String keyId = entry.getKey();
                SchemaBean schemaBean = schemaMap.get(keyId);
                if (schemaBean == null) {
                    continue;
                }
                // The raw type is checked on getType before the schema-type switch, so raw dps
                // never reach that switch, and a null raw value is skipped.
                if (schemaBean.getType().equals(DataTypeEnum.RAW.getType())) {
                    if (entryValue == null) {
                        continue;
                    }
                    byte[] value = HexUtil.hexStringToBytes(entryValue.toString());
                    ThingMatterDataPoint thingMatterDataPoint = new ThingMatterDataPoint(Integer.parseInt(keyId), -1, new String(Base64.encodeBase64(value)));
                    engineRawList.add(thingMatterDataPoint);
                    continue;
                }
                int dpType = 0;
                String obj = schemaBean.getSchemaType();
                // A null schema type is switched as an empty string, which matches no case and
                // leaves dpType at 0.
                switch (obj == null ? "" : obj) {
                    case "bool":
                        dpType = 0;
                        if (entryValue instanceof Boolean) {
                            entryValue = ((Boolean) entryValue) ? 1 : 0;
                        }
                        break;
                    case "value":
                        dpType = 1;
                        break;
                    case "string":
                        dpType = 2;
                        break;
                    case "enum":
                        dpType = 3;
                        entryValue = getDpValue(schemaBean.getProperty(), entryValue);  // 透传dp枚举值为 int整型数值
                        break;
                    case "bitmap":
                        dpType = 4;
                        break;
                }
                ThingMatterDataPoint thingMatterDataPoint = new ThingMatterDataPoint(Integer.parseInt(keyId), dpType, entryValue);
                engineDpsList.add(thingMatterDataPoint);
            }
            if (!engineDpsList.isEmpty()) {
                hashMap.put(OBJ_DPS, JSONObject.toJSONString(engineDpsList));
            }
            if (!engineRawList.isEmpty()) {
                hashMap.put(RAW_DPS, JSONObject.toJSONString(engineRawList));
            }
        }
        return hashMap;
    }


    public ChipDeviceController getMainDeviceController() {
        return ChipControllerManager.getInstance().getMainController();
    }

    /**
     * Looks up the controller for the fabric and asks the native engine whether a session exists
     * for nodeId on that controller's pointer; returns false when no controller is registered for
     * the fabric.
     */
    public boolean sessionAvailable(long fabricId, long nodeId) {
        ChipDeviceController controller = ChipControllerManager.getInstance().getControllerByFabricId(fabricId);
        if (controller == null) {
            L.d(TAG, "sessionAvailable deviceController is null");
            return false;
        }
        long devicePointer = getDeviceControllerPtr(controller);
        return sessionExist(devicePointer, nodeId);
    }


    /**
     * Synchronized and guarded by initialized, so the native engine and report listener are set up
     * once. A failure in either step is only logged, and the controller is still marked
     * initialized.
     */
    public synchronized void init() {
        if (initialized) {
            L.i(TAG, "dp engine has been initialized");
            return;
        }
        int result = initThingMatterEngine();
        if (result == 0) {
            L.i(TAG, "dp engine init succeed");
        } else {
            L.e(TAG, "dp engine init failed");
        }

        result = setReportListener(mReportCallback);
        if (result == 0) {
            L.i(TAG, "set report listener succeed");
        } else {
            L.e(TAG, "set report listener failed");
        }
        initialized = true;
    }

    /**
     * Picks a random listening port from 10000 to 59999, because nextInt(50000) gives 0 to 49999
     * and 10000 is added. Any native error is logged instead of being thrown.
     */
    public void resetUdpPort() {
        try {
            resetUdpListenPort(new SecureRandom().nextInt(50000) + 10000);
        } catch (Throwable throwable) {
            L.e(TAG, throwable.toString(), throwable);
        }
    }

    /**
     * Looks up the engine file key for the product. If none is cached, it calls checkFile and
     * returns, so another call is needed once a key is cached. Otherwise it registers the file
     * path for that key with the native engine, unless the key was registered earlier.
     */
    public void setProductJson(String productId) {
        EngineFileCacheManager fileCacheManager = EngineFileCacheManager.INSTANCE;
        String fileKey = fileCacheManager.getFileKey(productId);
        if (TextUtils.isEmpty(fileKey)) {
            fileCacheManager.checkFile(productId);
            L.e(TAG, "dp engine file not exists, productId:" + productId);
            return;
        }
        if (!mFileKeyMap.containsKey(fileKey)) {
            setProductJson(fileKey, fileCacheManager.getFilePathByFileKey(fileKey));
        }
    }

    /**
     * 标记当前配网设备是否为Thing设备
     */
    public void setPairThingDevice(boolean bPairThingDevice) {
        // Applies the flag through the main controller's native pointer; with no main controller,
        // nothing is set.
        ChipDeviceController controller = ChipControllerManager.getInstance().getMainController();
        if (controller == null) {
            L.d(TAG, "sessionAvailable deviceController is null");
            return;
        }
        long devicePointer = getDeviceControllerPtr(controller);
        setPairThingDevice(devicePointer, bPairThingDevice);
    }

}
