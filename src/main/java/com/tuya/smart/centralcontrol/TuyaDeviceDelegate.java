/*
 * Wraps a device object that the device plugin service creates for one device id, and passes each
 * ITuyaDevice call straight through to it, returning its result unchanged. The wrapped object is
 * fetched once, in the constructor, and kept in a single field that every method reads. updateIcon
 * is the one member that does not forward by a direct call: it looks the method up by reflection
 * on the wrapped object's class and reports any failure through the callback.
 */
package com.tuya.smart.centralcontrol;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.device.api.IGetDataPointStatCallback;
import com.tuya.smart.android.device.api.IPropertyCallback;
import com.tuya.smart.android.device.enums.DataPointTypeEnum;
import com.tuya.smart.home.sdk.api.IWarningMsgListener;
import com.tuya.smart.home.sdk.callback.ITuyaDeviceUpgradeStatusCallback;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IDeviceListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.enums.TYDevicePublishModeEnum;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class TuyaDeviceDelegate implements ITuyaDevice {

    /**
     * Public and final, so the id cannot be reassigned after construction; it is the same id
     * handed to newDeviceInstance.
     */
    public final String devId;
    /**
     * Set only in the constructor and stays null when PluginManager returns no service; the
     * forwarding methods read it without a null check, so the plugin must be registered before any
     * call is made.
     */
    private ITuyaDevice delegate;

    public TuyaDeviceDelegate(String devId) {
        this.devId = devId;

        // The lookup runs once per wrapper, at construction, so later changes to the registered
        // service do not reach an existing wrapper.
        ITuyaDevicePlugin service = PluginManager.service(ITuyaDevicePlugin.class);
        if (null != service) {
            delegate = service.newDeviceInstance(devId);
        }

    }

    @Override
    public void getDataPointStat(DataPointTypeEnum dataPointTypeEnum, long l, int i, String s, IGetDataPointStatCallback iGetDataPointStatCallback) {
        delegate.getDataPointStat(dataPointTypeEnum, l, i, s, iGetDataPointStatCallback);
    }

    @Override
    public void getDeviceProperty(IPropertyCallback<Map> iPropertyCallback) {
        delegate.getDeviceProperty(iPropertyCallback);
    }

    @Override
    public void getDp(String s, IResultCallback iResultCallback) {
        delegate.getDp(s, iResultCallback);
    }

    @Override
    public void getDpList(List<String> list, IResultCallback iResultCallback) {
        delegate.getDpList(list, iResultCallback);
    }

    @Override
    public void getInitiativeQueryDpsInfoWithDpsArray(List<Integer> list, IResultCallback iResultCallback) {
        delegate.getInitiativeQueryDpsInfoWithDpsArray(list, iResultCallback);
    }

    @Override
    public boolean isMqttConnect() {
        // Returns the wrapped object's answer as is; the wrapper keeps no connection state of its
        // own.
        return delegate.isMqttConnect();
    }

    @Override
    public void onDestroy() {
        // Forwarded like the rest; the wrapper does not clear its field afterwards, so later calls
        // still reach the same object.
        delegate.onDestroy();
    }

    @Override
    public void publishCommands(Map<String, Object> map, IResultCallback iResultCallback) {
        delegate.publishCommands(map, iResultCallback);
    }

    @Override
    public void publishDps(String s, IResultCallback iResultCallback) {
        delegate.publishDps(s, iResultCallback);
    }

    @Override
    public void publishDps(String s, TYDevicePublishModeEnum tyDevicePublishModeEnum, IResultCallback iResultCallback) {
        delegate.publishDps(s, tyDevicePublishModeEnum, iResultCallback);
    }

    @Override
    public void queryData(String s, IResultCallback iResultCallback) {
        delegate.queryData(s, iResultCallback);
    }

    @Override
    public void registerDevListener(IDevListener iDevListener) {
        delegate.registerDevListener(iDevListener);
    }

    @Override
    public void registerDeviceListener(IDeviceListener iDeviceListener) {
        delegate.registerDeviceListener(iDeviceListener);
    }

    @Override
    public void registerUpgradeStatusListener(ITuyaDeviceUpgradeStatusCallback iTuyaDeviceUpgradeStatusCallback) {
        delegate.registerUpgradeStatusListener(iTuyaDeviceUpgradeStatusCallback);
    }

    @Override
    public void registerWarnMessageListener(IWarningMsgListener iWarningMsgListener) {
        delegate.registerWarnMessageListener(iWarningMsgListener);
    }

    @Override
    public void removeDevice(IResultCallback iResultCallback) {
        delegate.removeDevice(iResultCallback);
    }

    @Override
    public void renameDevice(String s, IResultCallback iResultCallback) {
        delegate.renameDevice(s, iResultCallback);
    }

    @Override
    public void requestWifiSignal(WifiSignalListener wifiSignalListener) {
        delegate.requestWifiSignal(wifiSignalListener);
    }

    @Override
    public void resetFactory(IResultCallback iResultCallback) {
        delegate.resetFactory(iResultCallback);
    }

    @Override
    public void saveDeviceProperty(String s, String s1, IResultCallback iResultCallback) {
        delegate.saveDeviceProperty(s, s1, iResultCallback);
    }

    @Override
    public void unRegisterDevListener() {
        delegate.unRegisterDevListener();
    }

    /**
     * 此方法不再sdk对外中公开，但仍然存在实现类中。
     */
    public void updateIcon(File iconFile, IResultCallback resultCallback) {
        // The lookup runs on the delegate's implementation class at run time, so this compiles
        // whether or not the interface declares updateIcon. The delegate object is the receiver.
        Class<?> clazz = delegate.getClass();
        try {
            // getMethod matches only public methods, inherited ones included, whose parameter
            // types are exactly File and IResultCallback.
            Method updateIcon = clazz.getMethod("updateIcon", File.class, IResultCallback.class);
            updateIcon.invoke(delegate, iconFile, resultCallback);
        } catch (Throwable e) {
            // Catching Throwable means a missing method, an access failure and an exception thrown
            // inside the invoked updateIcon (wrapped in InvocationTargetException) all end here
            // with the same code "-1" and message, rather than propagating to the caller.
            resultCallback.onError("-1", "no such method.");
        }
    }
}
