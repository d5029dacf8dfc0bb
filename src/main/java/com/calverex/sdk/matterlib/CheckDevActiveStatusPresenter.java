/*
 * Polls for the activation of a device by its pairing token and reports the outcome to an
 * IThingDevActivatorListener. start creates the token checker from the activator plugin, starts
 * its search and arms a main-thread timeout; whichever comes first, the device going online or the
 * timeout message, stops the search. When the device goes online its full record is fetched from
 * the device plugin before onActiveSuccess is called; a timeout reports error 3013 and server-side
 * error lists report 3005.
 */
package com.calverex.sdk.matterlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.config.bean.ConfigErrorRespBean;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.interior.api.IThingDeviceActivatorPlugin;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.config.ICheckDevAcitveStatusByToken;
import com.calverex.smart.interior.config.ICheckDevActiveStatusByTokenListener;
import com.calverex.smart.interior.device.bean.GwDevResp;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.sdk.api.IThingActivator;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingDevActivatorListener;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

public class CheckDevActiveStatusPresenter extends BasePresenter implements IThingActivator, ICheckDevActiveStatusByTokenListener {
    private static final String LOG_TAG = "CheckDevActiveStatusImpl";
    private String token;
    private long timeoutMillis;
    private IThingDevActivatorListener activatorListener;
    private static final int MSG_TIMEOUT = 1;
    private ICheckDevAcitveStatusByToken activeStatusChecker;
    private IThingDevicePlugin devicePlugin = PluginManager.service(IThingDevicePlugin.class);
    /**
     * Bound to the main looper, so the timeout error reaches the listener on the main thread; it
     * handles only MSG_TIMEOUT, which beginSearch posts after timeoutMillis.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    stop();
                    if (null != activatorListener) {
                        activatorListener.onError("3013", "time out");
                    }
                    break;
                default:
                    break;

            }
            return false;
        }
    });

    public CheckDevActiveStatusPresenter(String token, long timeoutMillis, IThingDevActivatorListener devActivatorListener) {
        this.token = token;
        this.timeoutMillis = timeoutMillis;
        this.activatorListener = devActivatorListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout keeps onError from firing after the presenter is destroyed.
        if (null != timeoutHandler) {
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
        if (null != activeStatusChecker) {
            activeStatusChecker.onDestroy();
        }
    }

    @Override
    public void onDevOnline(GwDevResp gwDevResp) {
        L.d(LOG_TAG, "onDevOnline, id: " + gwDevResp.getGwId());
        IThingDevicePlugin devicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (devicePlugin != null) {
            // The device query is tried twice: a first failure triggers one retry with the same
            // id, and only a second failure reaches the listener as onError.
            devicePlugin.getThingSmartDeviceInstance().queryDev(gwDevResp.getGwId(), new IThingDataCallback<DeviceBean>() {
                @Override
                public void onSuccess(DeviceBean result) {
                    if (activatorListener != null) {
                        activatorListener.onActiveSuccess(result);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.w(LOG_TAG, String.format("Matter device query fail_1,errorCode: %s error: %s", errorCode, errorMessage));
                    devicePlugin.getThingSmartDeviceInstance().queryDev(gwDevResp.getGwId(), new IThingDataCallback<DeviceBean>() {
                        @Override
                        public void onSuccess(DeviceBean result) {
                            if (activatorListener != null) {
                                activatorListener.onActiveSuccess(result);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            L.w(LOG_TAG, String.format("Matter device query fail_2,errorCode: %s error: %s", errorCode, errorMessage));
                            if (activatorListener != null) {
                                activatorListener.onError(errorCode, errorMessage);
                            }
                        }
                    });
                }
            });
        }
        // These run right after the query is sent, not when it returns, so the timeout can no
        // longer fire while the query is in flight.
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        stop();
    }

    @Override
    public void onFind(List<GwDevResp> gwDevResps) {

    }

    @Override
    public void onFindErrorList(List<ConfigErrorRespBean> configErrorRespBeen) {
        L.d(LOG_TAG, "onFindErrorList");
        // A null or empty error list is ignored; otherwise the whole list is serialised to JSON as
        // the message of error 3005, and the search and timeout keep running.
        if (null != activatorListener && configErrorRespBeen != null && configErrorRespBeen.size() > 0) {
            activatorListener.onError("3005", JSONObject.toJSONString(configErrorRespBeen));
        }
    }

    @Override
    public void start() {
        beginSearch();
    }

    @Override
    public void stop() {
        // Does nothing unless activeStatusChecker has been created by start. The timeout and onDevOnline
        // both only occur after that.
        if (null != activeStatusChecker) {
            activeStatusChecker.stopSearch();
        }
    }

    private void beginSearch() {
        L.i(LOG_TAG, "begin search token is: " + token);
        // With an empty token or no activator plugin nothing is started and no timeout is armed,
        // so the listener never gets a callback.
        if (!TextUtils.isEmpty(token)) {
            IThingDeviceActivatorPlugin devicePlugin = PluginManager.service(IThingDeviceActivatorPlugin.class);
            if (devicePlugin != null) {
                activeStatusChecker = devicePlugin.newCheckDevAcitveStatusByToken(ThingBaseSdk.getApplication(), token, this);
                activeStatusChecker.activeMatterDev(true);
                activeStatusChecker.startSearch();
                // The timeout is measured from this call, after the search has started.
                timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
            }
        }
    }
}
