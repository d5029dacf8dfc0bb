package com.calverex.sdk.matter.activator;

import com.calverex.smart.sdk.api.MatterActivatorCallback;
import com.calverex.smart.sdk.api.MatterDiscoveryCallback;
import com.calverex.smart.sdk.bean.CommissioningParameters;
import com.calverex.smart.sdk.bean.ConnectDeviceBuilder;

/**
 * Two commissioning flows exist. In the deprecated one, startDiscover is followed by
 * continueCommissioningDevice with the same fabricId and nodeId. In the other, commissionDevice
 * runs in a single call. cancelActivator stops either one.
 */
public interface IMatterActivator {

    /**
     * Parse the setup code to get the setup payload.
     *
     * @param payload The setup code.
     * @return The setup payload.
     */
    SetupPayload parseSetupCode(String payload);

    /**
     * Starts discovering the target device.
     *
     * @param setupPayload are parameters from setup code
     * @param fabricId     is the fabric id.
     * @param nodeId       is the node id.
     * @param callback     is result callback for the discovery process.
     * @deprecated Use {@link #commissionDevice(CommissioningParameters, MatterActivatorCallback)} for configuring the device.
     */
    @Deprecated
    void startDiscover(SetupPayload setupPayload, long fabricId, long nodeId, MatterDiscoveryCallback callback);

    /**
     * Continue commissioning device after the startDiscover process.
     *
     * @param fabricId the fabric id
     * @param nodeId   the node id
     * @param isThread whether the device is a Thread device
     */
    void continueCommissioningDevice(long fabricId, long nodeId, boolean isThread);

    /**
     * Cancel matter device activator.
     */
    void cancelActivator();


    /**
     * Commissions a device with the given parameters.
     */
    void commissionDevice(CommissioningParameters commissioningParameters, MatterActivatorCallback callback);

    void connectDevice(ConnectDeviceBuilder builder);
}
