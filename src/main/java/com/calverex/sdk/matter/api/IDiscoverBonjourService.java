/*
 * The DNS-SD search reports through IMatterNsdDiscoverListener, while the BLE connect by
 * discriminator, full or short, reports through IDiscoveryServiceListener; each takes a timeout.
 */
package com.calverex.sdk.matter.api;

import com.calverex.smart.sdk.api.IDiscoveryServiceListener;

/**
 * Finds Matter devices over DNS-SD (Bonjour) or BLE.
 */
public interface IDiscoverBonjourService {
    void cancelDiscover();

    void startDiscoveryServicesByNsd(boolean onNetwork, long timeout, IMatterNsdDiscoverListener listener);

    void connectDeviceByBle(int discriminator, boolean shortDiscriminator, long timeout, IDiscoveryServiceListener listener);
}
