/*
 * Each record arrives as a MatterDiscoveryInfo; DiscoveryDeviceManager filters it by discriminator
 * and passes onError on to its listeners.
 */
package com.calverex.sdk.matter.api;

import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

/**
 * Hears the Matter devices a DNS-SD discovery finds, and its timeout.
 */
public interface IMatterNsdDiscoverListener {
    void matterDnsDiscover(MatterDiscoveryInfo matterDiscoveryInfo);

    void onError(String errorCode, String errorMsg);
}
