// Stand-in for the device-cloud SDK's MatterOnlineListener: a paired Matter device come online or gone offline.
package com.calverex.smart.sdk.api;

public interface MatterOnlineListener {
    void onChange(String devId, boolean online);
}
