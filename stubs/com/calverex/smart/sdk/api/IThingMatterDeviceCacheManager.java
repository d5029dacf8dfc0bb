// Stand-in for the device-cloud SDK's IThingMatterDeviceCacheManager: the paired Matter devices the SDK keeps, by device id
// and by fabric and node id.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.List;

public interface IThingMatterDeviceCacheManager {
    void addMatterDevice(ThingMatterDeviceBean matterDeviceBean);

    void addMatterDevices(List<ThingMatterDeviceBean> deviceNodes);

    String getDevId(long fabricIndex, long nodeId);

    ThingMatterDeviceBean getMatterDeviceBean(String deviceId);

    ThingMatterDeviceBean getMatterDeviceBean(long fabricIndex, long nodeId);

    boolean remove(String deviceId);

    boolean remove(long fabricIndex, long nodeId);

    void removeCacheAndConnection(String devId);
}
