// Stand-in for the device-cloud SDK's ThingGwSubDevActivatorBuilder (see ThingHomeSdk.kt): pairing of a gateway's sub-devices.
package com.calverex.smart.home.sdk.builder;

import com.calverex.smart.sdk.api.IThingSmartActivatorListener;

public class ThingGwSubDevActivatorBuilder {
    public String devId;
    public int timeOut = 100;
    public IThingSmartActivatorListener listener;

    public ThingGwSubDevActivatorBuilder setDevId(String devId) { this.devId = devId; return this; }
    public ThingGwSubDevActivatorBuilder setTimeOut(int timeOut) { this.timeOut = timeOut; return this; }
    public ThingGwSubDevActivatorBuilder setTimeOut(long timeOut) { this.timeOut = (int) timeOut; return this; }
    public ThingGwSubDevActivatorBuilder setListener(IThingSmartActivatorListener listener) { this.listener = listener; return this; }
}
