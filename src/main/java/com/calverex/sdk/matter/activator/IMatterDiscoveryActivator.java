/*
 * startDiscovery takes the listener that hears each find; getDiscoveryList returns the devices
 * found so far, and onDestroy ends the activator.
 */
package com.calverex.sdk.matter.activator;

import com.calverex.smart.sdk.bean.ThingMatterDiscovery;

import java.util.List;

/**
 * Discovers nearby Matter devices (BLE and DNS-SD) without a setup code.
 */
public interface IMatterDiscoveryActivator {
    void startDiscovery(IDynamicDiscoveryListener discoveryListener);

    void stopDiscovery();

    List<ThingMatterDiscovery> getDiscoveryList();

    void onDestroy();
}
