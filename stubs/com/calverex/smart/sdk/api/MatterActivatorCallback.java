// Stand-in for the device-cloud SDK's MatterActivatorCallback: the callback of a Matter commissioning (the built code only hands it on).
package com.calverex.smart.sdk.api;

public interface MatterActivatorCallback {
}
