/*
 * onFound runs once for each found device; onError brings a string code and message when discovery
 * fails.
 */
package com.calverex.sdk.matter.activator;

import com.calverex.smart.sdk.bean.ThingMatterDiscovery;

/**
 * Hears each Matter device an automatic discovery finds, with its product name and icon filled in.
 */
public interface IDynamicDiscoveryListener {
    void onFound(ThingMatterDiscovery discovery);

    void onError(String errorCode, String errorMessage);
}
