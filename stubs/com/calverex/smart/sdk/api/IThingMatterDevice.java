// Stand-in for the device-cloud SDK's IThingMatterDevice: a paired Matter device as the Matter plugin hands it out.
package com.calverex.smart.sdk.api;

public interface IThingMatterDevice {
}
