/*
 * Each found device comes in through onFound2. Unless onFound2 is overridden, it forwards to
 * onFound, and both defaults do nothing when neither is overridden.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.matter.discover.bean.DiscoveryBean;

/**
 * Hears the devices a Matter device search finds. The search reports through onFound2, which hands
 * on to onFound, so a listener overrides whichever of the two it knows.
 */
public interface DeviceSearchListener {
    default void onFound(DiscoveryBean discoveryBean) {
    }

    /**
     * A listener that overrides onFound2 without calling onFound stops onFound from ever running.
     */
    default void onFound2(DiscoveryBean discoveryBean) {
        onFound(discoveryBean);
    }

    /**
     * The only abstract method, so every listener must handle errors.
     */
    void onError(String errorCode, String errorMsg);
}
