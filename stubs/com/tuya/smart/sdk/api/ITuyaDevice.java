// Stand-in for the Tuya device SDK's ITuyaDevice: one device's calls (the central-control devices delegate them all).
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.device.api.IGetDataPointStatCallback;
import com.tuya.smart.android.device.api.IPropertyCallback;
import com.tuya.smart.android.device.enums.DataPointTypeEnum;
import com.tuya.smart.home.sdk.api.IWarningMsgListener;
import com.tuya.smart.home.sdk.callback.ITuyaDeviceUpgradeStatusCallback;
import com.tuya.smart.sdk.enums.TYDevicePublishModeEnum;

import java.util.List;
import java.util.Map;

public interface ITuyaDevice {
    void getDataPointStat(DataPointTypeEnum dataPointTypeEnum, long l, int i, String s, IGetDataPointStatCallback iGetDataPointStatCallback);

    void getDeviceProperty(IPropertyCallback<Map> iPropertyCallback);

    void getDp(String s, IResultCallback iResultCallback);

    void getDpList(List<String> list, IResultCallback iResultCallback);

    void getInitiativeQueryDpsInfoWithDpsArray(List<Integer> list, IResultCallback iResultCallback);

    boolean isMqttConnect();

    void onDestroy();

    void publishCommands(Map<String, Object> map, IResultCallback iResultCallback);

    void publishDps(String s, IResultCallback iResultCallback);

    void publishDps(String s, TYDevicePublishModeEnum tyDevicePublishModeEnum, IResultCallback iResultCallback);

    void queryData(String s, IResultCallback iResultCallback);

    void registerDevListener(IDevListener iDevListener);

    void registerDeviceListener(IDeviceListener iDeviceListener);

    void registerUpgradeStatusListener(ITuyaDeviceUpgradeStatusCallback iTuyaDeviceUpgradeStatusCallback);

    void registerWarnMessageListener(IWarningMsgListener iWarningMsgListener);

    void removeDevice(IResultCallback iResultCallback);

    void renameDevice(String s, IResultCallback iResultCallback);

    void requestWifiSignal(WifiSignalListener wifiSignalListener);

    void resetFactory(IResultCallback iResultCallback);

    void saveDeviceProperty(String s, String s1, IResultCallback iResultCallback);

    void unRegisterDevListener();
}
