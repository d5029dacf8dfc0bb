// Stand-in for the device-cloud SDK's MatterDiscoveryCallback: the callback of a Matter device discovery (the built code only hands it on).
package com.calverex.smart.sdk.api;

public interface MatterDiscoveryCallback {
}
