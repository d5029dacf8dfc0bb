/*
 * Runs the Matter activation flows and reports each outcome to one shared IMatterActivatorListener
 * held by a process-wide singleton. A caller can poll a token's activation status, pair a Thread
 * sub-device through a gateway, or activate a third-party device in the cloud and then query it.
 * The Thread flow sends a thread_network_params_req frame to the gateway, then watches for
 * sub-devices and reports the one whose uuid matches. The running pollers and activators are kept
 * in fields so that stopActivator can stop them. Callbacks read activatorListener when they fire,
 * so the listener must be set before a flow starts, and several flows also write
 * MatterConstants.PAIR_STATE.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.matter.api.IMatterActivatorListener;
import com.calverex.sdk.matter.business.DatasetManagerInstance;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.MainThreadPoster;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.home.sdk.api.IThingDeviceActivator;
import com.calverex.smart.home.sdk.builder.ThingGwSubDevActivatorBuilder;
import com.calverex.smart.interior.api.IThingDeviceActivatorPlugin;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.api.IThingHardwarePlugin;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.interior.enums.FrameTypeEnum;
import com.calverex.smart.interior.hardware.IThingHardwareResultCallback;
import com.calverex.smart.interior.hardware.builder.ThingQueryInfoBuilder;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingActivator;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingDevActivatorListener;
import com.calverex.smart.sdk.api.IThingSmartActivatorListener;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;
import com.calverex.smart.sdk.bean.ThirdMatterActiveBean;

import java.util.ArrayList;
import java.util.List;

public final class ThingMatterActivatorManager {

    private static final String TAG = "thing_matter ThingMatterActivatorManager";

    /**
     * Latest status poller created by checkDeviceActiveStatus. Each call overwrites it, and
     * stopActivator stops and destroys whatever it holds.
     */
    private CheckDevActiveStatusPresenter activator;
    /**
     * The one receiver for every flow's success and error. Most callbacks check it for null, so
     * once stopActivator clears it, later results are dropped.
     */
    public IMatterActivatorListener activatorListener;
    /**
     * Latest activator created by startGwThreadActivator. The uuid-less Thread path can create two
     * in turn, and this field then holds only the second.
     */
    private IThingActivator threadActivator;
    /**
     * 60000 ms, which is 60 seconds, passed as the poller's timeout.
     */
    private final long timeoutMs = 60000L;

    private ThingMatterActivatorManager() {
    }

    /**
     * The instance is built during class initialization of this holder, which the JVM runs once,
     * so every getInstance call returns the same object.
     */
    public static final class SingletonHolder {
        private static final ThingMatterActivatorManager instance = new ThingMatterActivatorManager();

        private SingletonHolder() {
        }

        public static ThingMatterActivatorManager getInstance() {
            return instance;
        }
    }

    public static ThingMatterActivatorManager getInstance() {
        return ThingMatterActivatorManager.SingletonHolder.getInstance();
    }

    /**
     * Replaces any earlier listener. Only one can be registered, and every flow reports to it.
     */
    public void setActivatorListener(IMatterActivatorListener listener) {
        this.activatorListener = listener;
    }


    /**
     * Starts checking the activation status of the device for the given token.
     *
     * @param token activation token of the device
     */
    public void checkDeviceActiveStatus(final String token) {
        // Building and starting the poller are posted to the main thread, so they run there
        // whichever thread calls this method.
        MainThreadPoster.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                L.i("thing_matter_pair ", "start checkDeviceActiveStatus token is : " + token);
                // A one-element array lets the anonymous listener reach the presenter it is passed
                // to. A local variable cannot be used inside its own initializer, but an array
                // slot filled later can.
                final CheckDevActiveStatusPresenter[] self = new CheckDevActiveStatusPresenter[1];
                activator = self[0] = new CheckDevActiveStatusPresenter(token, timeoutMs, new IThingDevActivatorListener() {
                    @Override
                    public void onActiveSuccess(DeviceBean devResp) {
                        L.i("thing_matter_pair ", "checkDeviceActiveStatus success: " + devResp.getDevId());
                        // Stop and destroy this poller before notifying, so it stops polling once
                        // this result is handed on.
                        self[0].stop();
                        self[0].onDestroy();
                        if (activatorListener != null) {
                            activatorListener.onActivatorSuccess(devResp);
                        }
                    }

                    // Errors are forwarded without stopping the poller here. It keeps running
                    // until stopActivator is called or the presenter's own timeout applies.
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        L.i("thing_matter_pair ", "checkDeviceActiveStatus fail:" + errorMsg);
                        if (activatorListener != null) {
                            activatorListener.onError(errorCode, errorMsg);
                        }
                    }
                });
                activator.start();
            }
        });

    }

    /**
     * The request carries the Matter node id as 16 zero-padded hex digits (255 becomes
     * 00000000000000ff), the compressed fabric id in hex, and the controller node id in hex. With
     * an empty uuid the gateway is queried over LAN and its reply supplies the uuid. With a uuid
     * given, the frame is sent through normalControl and that uuid is matched.
     */
    public void activateThreadDevice(String gwId, long matterNodeId, String uuid, long timeout) {
        long fabricId = ChipControllerManager.getInstance().getFabricId();
        long nodeId = ChipControllerManager.getInstance().getNodeId();
        long compressedFabricId = ChipControllerManager.getInstance().compressFabricId(fabricId);
        // Long.toString with radix 16 keeps a minus sign for negative values. Long.toHexString on
        // the compressed fabric id prints the unsigned two's-complement form instead, so the two
        // fields are encoded differently for negative inputs.
        String adminNode = Long.toString(nodeId, 16);
        L.i(TAG, "compressedFabricId is :" + compressedFabricId);
        String compressedId = Long.toHexString(compressedFabricId);
        // %016x pads with zeros to 16 digits. A negative long is printed as its 64-bit
        // two's-complement pattern.
        String node = String.format("%016x", matterNodeId);
        JSONObject req = new JSONObject();
        req.put("reqType", "thread_network_params_req");
        JSONObject data = new JSONObject();
        data.put("nodeId",node);
        data.put("fabricId",compressedId);
        data.put("adminNode",adminNode);
        req.put("data", data);
        L.i("thing_matter_pair ","[Thread sub device ] thread_network_params_req data: "+data.toJSONString());

        // Without the device list manager nothing can be sent, so the flow ends at once with code
        // 3005.
        if (ModuleBusiness.INSTANCE.getThingDeviceInstance() == null) {
            if (activatorListener != null)
                activatorListener.onError("3005", "IThingDeviceListManager is empty");
            return;
        }
        // A null bean for gwId ends the flow with code 3019 in the final else branch.
        DeviceRespBean deviceRespBean = ModuleBusiness.INSTANCE.getDeviceRespBean(gwId);
        if (deviceRespBean != null) {
            if (TextUtils.isEmpty(uuid)){
                // Collects sub-devices reported by the first activator before the gateway's LAN
                // reply arrives. The reply handler reads this list to decide whether it needs to
                // start a second activator.
                final List<DeviceBean> subDevices = new ArrayList<>();
                HgwBean hgwBean = ModuleBusiness.INSTANCE.getCacheHgwBeanByDevId(gwId);
                // The cached gateway bean is needed for its version. When it is missing the method
                // returns, and the listener, if set, gets 3019.
                if (hgwBean == null){
                    if (activatorListener == null){
                        return;
                    }
                    L.w("thing_matter_pair ","Gateway does not exist or LAN is not online");
                    activatorListener.onError("3019","Gateway does not exist or LAN is not online");
                    return;
                }
                // This activator is started before the query is sent so that sub-devices added
                // while the request is in flight are recorded. It only records them; it reports
                // success for nothing.
                startGwThreadActivator(gwId, timeout, new IThingSmartActivatorListener() {
                    @Override
                    public void onActiveSuccess(DeviceBean devResp) {
                        L.i("thing_matter_pair ", "[PAIR_MATTER_ ] Thread subDevice found success " + devResp.getDevId());
                        subDevices.add(devResp);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        if (activatorListener != null) {
                            L.e("thing_matter_pair ","[Thread sub device ] found device fail： "+errorMsg);
                            activatorListener.onError(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onStep(String step, Object data) {
                        L.i("thing_matter_pair ","[Thread sub device ] found device onStep： "+step);
                    }
                });
                // The gateway's cached version is handed to the query builder as lpv, along with
                // the bean's local key and the LAN stream frame type.
                String lpv = hgwBean.getVersion();
                PluginManager.service(IThingHardwarePlugin.class).getHardwareBusinessInstance()
                        .getFrameTypeQueryManager()
                        .newHardwareQueryInstance(new ThingQueryInfoBuilder()
                        .setMatter(true)
                        .setDeviceId(gwId)
                        .setData(req)
                        .setLocalKey(deviceRespBean.getLocalKey())
                        .setLpv(lpv)
                        .setFrameType(FrameTypeEnum.FRM_LAN_EXT_STREAM.getType())
                        .setResultCallback(new IThingHardwareResultCallback() {
                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                L.i("thing_matter_pair ","[Thread sub device ] thread_network_params_req error " + errorMessage);
                                if (activatorListener != null)
                                    activatorListener.onError("3005", errorMessage);
                            }

                            @Override
                            public void onSuccess(boolean b, byte[] data) {
                                L.i("thing_matter_pair ", "getDeviceLocalFirmwareInfo success ");
                                // A null or empty reply returns without calling the listener, so
                                // the flow then ends only through an activator's timeout or error.
                                if (data == null || data.length == 0) {
                                    return;
                                }
                                // The bytes are decoded with the platform default charset. The
                                // reply's uuid field identifies the sub-device to report.
                                String dataStr = new String(data);
                                L.i(TAG, "registerDevResponseListener data :" + dataStr);
                                JSONObject deviceJson = JSONObject.parseObject(dataStr);
                                String respUuid = deviceJson.getString("uuid");
                                // No sub-device has been seen yet, so a second activator is
                                // started and replaces threadActivator. It reports only a device
                                // whose uuid equals respUuid. Its wrapper still stops after the
                                // first success, whether or not that uuid matched.
                                if (subDevices.isEmpty()) {
                                    //接口已响应且未监听到子设备添加
                                    L.i(TAG, "The uuid has arrived and has not listened to the addition of sub-device");
                                    startGwThreadActivator(gwId, timeout, new IThingSmartActivatorListener() {
                                        @Override
                                        public void onActiveSuccess(DeviceBean devResp) {
                                            L.i("thing_matter_pair ", "[PAIR_MATTER_ ] Thread subDevice found success " + devResp.getDevId() + " device uuid：" + devResp.getUuid());
                                            if (TextUtils.equals(respUuid, devResp.getUuid())) {
                                                MatterConstants.PAIR_STATE = MatterConstants.UNKNOWN_STAGE;
                                                if (activatorListener != null){
                                                    activatorListener.onActivatorSuccess(devResp);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMsg) {
                                            if (activatorListener != null) {
                                                L.e("thing_matter_pair ","[Thread sub device ] found device fail： "+errorMsg);
                                                activatorListener.onError(errorCode, errorMsg);
                                            }
                                        }

                                        @Override
                                        public void onStep(String step, Object data) {
                                            L.i("thing_matter_pair ","[Thread sub device ] found device onStep： "+step);
                                        }
                                    });
                                } else {
                                    //接口已响应且已监听到子设备添加
                                    L.i("thing_matter_pair ", " listened to the addition of sub-device");
                                    // Every recorded device whose uuid equals respUuid is
                                    // reported. If the list holds duplicates, the listener gets
                                    // one success for each.
                                    for (DeviceBean bean : subDevices) {
                                        L.i("thing_matter_pair ", "[PAIR_MATTER_ ] Thread activator success " + bean.getDevId() + " dev uuid: " + bean.getUuid() + " uuid: " + respUuid);
                                        if (TextUtils.equals(respUuid, bean.getUuid())) {
                                            MatterConstants.PAIR_STATE = MatterConstants.UNKNOWN_STAGE;
                                            if (activatorListener != null){
                                                activatorListener.onActivatorSuccess(bean);
                                            }
                                        }
                                    }
                                }
                            }
                        })
                ).query();

            } else {
                // With the uuid known, the parameters frame goes through normalControl. The
                // sub-device watch starts only after the gateway accepts the frame.
                DatasetManagerInstance.INSTANCE.normalControl(deviceRespBean, req, FrameTypeEnum.FRM_LAN_EXT_STREAM.getType(), new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        if (activatorListener != null){
                            L.i(TAG, "[Thread sub device ] thread_network_params_req error " + errorMessage);
                            activatorListener.onError("3005", errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        L.i(TAG, "[Thread sub device ] thread_network_params_req success start loop");
                        // Marks the cloud step while waiting for the sub-device to appear.
                        MatterConstants.PAIR_STATE = MatterConstants.CONFIG_CLOUD_STEP;
                        L.i(TAG,"[PAIR_MATTER_ ] current activator status is: "+ MatterConstants.PAIR_STATE);
                        startGwThreadActivator(gwId, timeout, new IThingSmartActivatorListener() {

                            @Override
                            public void onActiveSuccess(DeviceBean devResp) {
                                // PAIR_STATE is reset on any success, before the uuid comparison.
                                // A device that does not match still leaves the state at
                                // UNKNOWN_STAGE.
                                MatterConstants.PAIR_STATE = MatterConstants.UNKNOWN_STAGE;
                                L.i("thing_matter_pair ", "[PAIR_MATTER_ ] activatorThreadDevice success " + devResp.getDevId() + " uuid：" + uuid + " device uuid：" + devResp.getUuid());
                                // Only the device with the caller's uuid is reported. Any other
                                // device is logged and ignored.
                                if (TextUtils.equals(uuid, devResp.getUuid())) {
                                    if (activatorListener != null) {
                                        activatorListener.onActivatorSuccess(devResp);
                                    }
                                }

                            }

                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                if (activatorListener != null) {
                                    L.e("thing_matter_pair ","[Thread sub device ] activator fail： "+errorMsg);
                                    activatorListener.onError(errorCode, errorMsg);
                                }
                            }

                            @Override
                            public void onStep(String step, Object data) {
                                L.i("thing_matter_pair ","[Thread sub device ] activator onStep： "+step);
                            }

                        });
                    }
                });
            }

        } else {
            if (activatorListener != null) {
                activatorListener.onError("3019", "Gateway does not exist or LAN is not online");
            }
        }
    }

    /**
     * Returns null when the activator plugin is not registered. startGwThreadActivator turns that
     * into error 3005.
     */
    private IThingDeviceActivator getDeviceActivator() {
        IThingDeviceActivatorPlugin iThingDeviceActivatorPlugin = PluginManager.service(IThingDeviceActivatorPlugin.class);
        if (iThingDeviceActivatorPlugin == null) {
            return null;
        }
        IThingDeviceActivator deviceActivator = iThingDeviceActivatorPlugin.getActivatorInstance();
        return deviceActivator;
    }


    /**
     * Starts a gateway Thread sub-device activator and stores it in threadActivator, replacing any
     * earlier one. On the first success it forwards the result, then stops and destroys this same
     * activator. Errors are only forwarded, and the activator is not
     * stopped.
     */
    private void startGwThreadActivator(String gwId, long timeout, IThingSmartActivatorListener listener) {
        IThingDeviceActivator deviceActivator = getDeviceActivator();
        if (deviceActivator == null) {
            // Reported through the caller's listener, synchronously and before any activator
            // exists, so threadActivator keeps its previous value.
            listener.onError("3005", "IThingDeviceActivator is empty");
            return;
        }
        // Holds the new activator so its own success callback can stop it, by the same device as
        // the status poller above.
        final IThingActivator[] self = new IThingActivator[1];
        threadActivator = self[0] = deviceActivator.newGwThreadSubDevActivator(
                new ThingGwSubDevActivatorBuilder()
                        .setDevId(gwId)
                        .setTimeOut(timeout)
                        .setListener(new IThingSmartActivatorListener() {
                            @Override
                            public void onStep(String s, Object o) {
                                listener.onStep(s, o);
                            }

                            @Override
                            public void onActiveSuccess(DeviceBean deviceBean) {
                                // The result is forwarded before stop and onDestroy, so the
                                // listener runs while the activator is still alive.
                                listener.onActiveSuccess(deviceBean);
                                if (self[0] != null) {
                                    self[0].stop();
                                    self[0].onDestroy();
                                }
                            }

                            @Override
                            public void onError(String s, String s1) {
                                // Errors pass straight through, leaving the activator running
                                // until it times out or stopActivator is called.
                                listener.onError(s, s1);
                            }
                        })
        );
        threadActivator.start();
    }

    /**
     * Stop all activators.
     */
    public void stopActivator() {
        // The fields are not cleared, so a second call runs stop and onDestroy again on the same
        // objects.
        if (threadActivator != null) {
            threadActivator.stop();
            threadActivator.onDestroy();
        }
        if (activator != null) {
            activator.stop();
            activator.onDestroy();
        }
        // Dropping the listener also silences the third-party flow and pending LAN replies, which
        // hold no activator this method can stop.
        if (activatorListener != null){
            activatorListener = null;
        }

    }



    /**
     * Activates a third-party Matter device and queries the activated device.
     *
     * @param homeId
     * @param productId
     * @param vendorId
     * @param discriminator
     * @param matterDevice
     */
    public void activateThirdMatterDevice(long homeId, String productId, String vendorId, int discriminator, ThingMatterDeviceBean matterDevice) {
        // matterDevice must be non-null, because its product id and node id are read right away
        // and it is updated on success.
        L.i("thing_matter_pair ","third matter device active start");
        // vendorId is passed before productId here, the reverse of this method's own parameter
        // order. The node id comes from matterDevice.
        new MatterModelImpl().thirdDeviceActive(homeId, matterDevice.getThingProductId(), vendorId, productId, discriminator, matterDevice.getNodeId(), null,
                new IThingDataCallback<ThirdMatterActiveBean>() {

                    @Override
                    public void onSuccess(ThirdMatterActiveBean bean) {
                        MatterLogger.log(TAG, "thirdDevice 激活 success");
                        String devId = bean.devId;
                        MatterLogger.flush();
                        L.i(TAG, "third matter device active success " + devId);
                        // The bean is marked as controllable with the new devId before the
                        // connection is registered with MatterFabricManager. The cloud query
                        // follows.
                        matterDevice.setTripartiteOrThingWiFi(true);
                        matterDevice.setDevId(devId);
                        matterDevice.setControl(true);
                        MatterFabricManager.getInstance().addMatterDeviceConnection(matterDevice);
                        IThingDevicePlugin deviceInstance = PluginManager.service(IThingDevicePlugin.class);

                        // Set before the cloud query and reset only on query success. A query
                        // error leaves the state at CONFIG_CLOUD_STEP.
                        MatterConstants.PAIR_STATE = MatterConstants.CONFIG_CLOUD_STEP;
                        L.i("thing_matter_pair ","[PAIR_MATTER_ ] current activator status is: "+ MatterConstants.PAIR_STATE);

                        deviceInstance.getThingSmartDeviceInstance().queryDev(homeId, devId, new IThingDataCallback<DeviceBean>() {
                            @Override
                            public void onSuccess(DeviceBean result) {
                                L.i("thing_matter_pair ","[PAIR_MATTER_ ] third matter device query device success: "+ devId);
                                MatterConstants.PAIR_STATE = MatterConstants.UNKNOWN_STAGE;
                                if (activatorListener != null)
                                    activatorListener.onActivatorSuccess(result);
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                if (activatorListener != null) {
                                    L.i("thing_matter_pair ", "third matter device query device onError: " + devId);
                                    // The server's code and message are replaced by the fixed code
                                    // 3016, so the listener cannot see why the query failed.
                                    activatorListener.onError("3016", "Device query failed");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String s, String s1) {
                        if (activatorListener != null){
                            L.e(TAG,"third matter device active fail");
                            // Activation errors are likewise reported as 3017 with a fixed
                            // message, and the original code and message are only dropped.
                            activatorListener.onError("3017", "Device active failed");
                        }
                    }
                });
    }


}
