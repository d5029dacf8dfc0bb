/*
 * Gets one MatterDiscoveryInfo per resolved service through hostAddress, or a string code and
 * message through onFailure.
 */
package com.calverex.sdk.matter.api;

import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

/**
 * Hears each commissionable Matter service the DNS-SD browse resolves.
 */
public interface IHostAddressListener {
    void hostAddress(MatterDiscoveryInfo matterDiscoveryInfo);

    void onFailure(String errorCode, String errorMsg);
}
