// Stand-in for the device-cloud SDK's IThingDeviceActivator: the activators it makes; the one used here pairs the Thread
// sub-devices of a gateway.
package com.calverex.smart.home.sdk.api;

import com.calverex.smart.home.sdk.builder.ThingGwSubDevActivatorBuilder;
import com.calverex.smart.sdk.api.IThingActivator;

public interface IThingDeviceActivator {
    IThingActivator newGwThreadSubDevActivator(ThingGwSubDevActivatorBuilder builder);
}
