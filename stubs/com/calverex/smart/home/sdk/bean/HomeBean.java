// Stand-in for the device-cloud SDK's HomeBean (see ThingHomeSdk.kt): a home and its devices.
package com.calverex.smart.home.sdk.bean;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.SigMeshBean;

import java.util.ArrayList;
import java.util.List;

public class HomeBean {
    public long homeId;
    public String name;
    public String geoName;
    public double lat;
    public double lon;
    public List<String> rooms = new ArrayList<>();
    public List<DeviceBean> deviceList = new ArrayList<>();
    /** The stand-in network has no Bluetooth mesh: always empty. */
    public List<SigMeshBean> sigMeshList = new ArrayList<>();

    public long getHomeId() { return homeId; }
    public String getName() { return name; }
    public String getGeoName() { return geoName; }
    public double getLat() { return lat; }
    public double getLon() { return lon; }
    public List<DeviceBean> getDeviceList() { return deviceList; }
    public List<SigMeshBean> getSigMeshList() { return sigMeshList; }
}
