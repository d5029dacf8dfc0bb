/*
 * Callbacks for one light's data point updates, removal, online and network status, and device
 * info changes.
 */
package com.tuya.smart.sdk.centralcontrol.api;

import com.tuya.smart.sdk.centralcontrol.api.bean.LightDataPoint;

/**
 * Changes of one light, already filtered to its device id.
 */
public interface ILightListener {
    void onDpUpdate(LightDataPoint dataPoint);

    void onRemoved();

    void onStatusChanged(boolean online);

    void onNetworkStatusChanged(boolean status);

    void onDevInfoUpdate();
}
