/*
 * Implements the activator entry points for pairing a Matter device. parseSetupCode turns a code
 * into the SetupPayload that startDiscover requires. startDiscover wraps that payload and hands
 * discovery to a ThingConnectMatterDevice. commissionDevice converts any DiscoveryResult into a
 * ConnectResult and runs a MatterCommissionDevice2. The connectTask and commissionTask fields hold
 * the tasks most recently started. cancelActivator stops shared singletons and releases those
 * tasks based on the global MatterConstants.PAIR_STATE.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import com.calverex.sdk.matter.activator.IMatterActivator;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.discover.DiscoverServiceImp;
import com.calverex.sdk.matter.presenter.PaseConnectionKeeper;
import com.calverex.sdk.matter.util.CountdownUtil;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.MatterActivatorCallback;
import com.calverex.smart.sdk.api.MatterDiscoveryCallback;
import com.calverex.smart.sdk.bean.CommissioningParameters;
import com.calverex.smart.sdk.bean.ConnectDeviceBuilder;
import com.calverex.smart.sdk.bean.ConnectResult;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.bean.ThreadNetworkScanResult;
import com.calverex.smart.sdk.bean.UuidInfo;

public class MatterDeviceActivator implements IMatterActivator {
    private static final String TAG = "thing_matter _ThingMatterDeviceActivatorImpl";

    /**
     * Replaced on each connectDevice call, and reset and set to null by cancelActivator when a
     * pairing stage is recorded.
     */
    private ThingConnectMatterDevice connectTask;
    /**
     * Replaced on each commissionDevice call, and released and set to null by cancelActivator
     * under the same stage condition.
     */
    private MatterCommissionDevice2 commissionTask;

    @Override
    public synchronized void cancelActivator() {
        try {
            // The keeper, countdown, controller and discovery are stopped before the stage check,
            // so they are stopped even when no pairing stage is recorded.
            PaseConnectionKeeper.INSTANCE.stopKeeper();
            CountdownUtil.INSTANCE.stopCountdown();

            ChipControllerManager.getInstance().stopController();

            L.i("thing_matter_pair ", "[CANCEL_ ] ------ current status is: " + MatterConstants.PAIR_STATE);
            DiscoverServiceImp.getInstance().cancelDiscover();
            // When PAIR_STATE is empty or UNKNOWN_STAGE, the method returns here and connectTask
            // and commissionTask are left as they are.
            if (TextUtils.isEmpty(MatterConstants.PAIR_STATE) || TextUtils.equals(MatterConstants.PAIR_STATE, MatterConstants.UNKNOWN_STAGE)) {
                return;
            }

            // The stage is set back to UNKNOWN_STAGE before the tasks are released, so a later
            // cancel call that reaches the check above returns early.
            MatterConstants.PAIR_STATE = MatterConstants.UNKNOWN_STAGE;

            if (connectTask != null) {
                connectTask.reset();
                connectTask = null;
            }

            if (commissionTask != null) {
                commissionTask.release();
                commissionTask = null;
            }

        } catch (Throwable throwable) {
            L.e("thing_matter_pair ", "cancelActivator throwable: " + throwable);
        }
    }

    @Override
    public void commissionDevice(CommissioningParameters commissioningParameters, MatterActivatorCallback matterActivatorCallback) {
        MatterLogger.debug(TAG, "commissionDevice called.");

        // Any PASE connection kept alive from discovery is stopped before a new commissioning
        // begins.
        PaseConnectionKeeper.INSTANCE.stopKeeper();

        DiscoveryResult discoveryResult = commissioningParameters.getDiscoveryResult();
        // Without a DiscoveryResult, the caller's parameters go to the commissioning task
        // unchanged.
        if (discoveryResult != null) {
            ConnectResult connectResult = new ConnectResult();
            DiscoveryResult.DiscoveryType type = discoveryResult.discoveryType;
            switch (type) {
                // For mDNS, the IP address, port and establish type come from the mDNS result, and
                // the uuid is copied only when uuid info is present.
                case MDNS:
                    connectResult.discoveryType = ConnectResult.DiscoveryType.MDNS;

                    MatterDiscoveryInfo result = discoveryResult.mdnsResult;
                    connectResult.ipAddress = result.ipAddress;
                    connectResult.port = result.port;

                    connectResult.typeEnum = result.establishResult.typeEnum;

                    UuidInfo uuidInfo = result.uuidInfo;
                    if (uuidInfo != null) {
                        connectResult.uuid = uuidInfo.uuid;
                    }
                    break;
                // For BLE there is no IP address or port. The gwId is taken from the Thread
                // network scan result when there is one.
                case BLE:
                    connectResult.discoveryType = ConnectResult.DiscoveryType.BLE;

                    DiscoveryResult.BleDiscoveryResult bleDiscoveryResult = discoveryResult.bleResult;
                    connectResult.typeEnum = bleDiscoveryResult.establishResult.typeEnum;

                    ThreadNetworkScanResult networkResult
                            = bleDiscoveryResult.establishResult.threadNetworkScanResult;
                    if (networkResult != null) {
                        connectResult.gwId = networkResult.gwId;
                    }

                    UuidInfo mUuidInfo = bleDiscoveryResult.uuidInfo;
                    if (mUuidInfo != null) {
                        connectResult.uuid = mUuidInfo.uuid;
                    }
                    break;
                // For any other discovery type, only the common fields set below are filled in.
                default:
                    break;
            }

            // These four fields are copied for every discovery type.
            connectResult.isThingMatter = discoveryResult.isThingMatter;
            connectResult.nodeId = discoveryResult.nodeId;
            connectResult.accessType = discoveryResult.accessType;
            connectResult.thingProductId = discoveryResult.thingProductId;
            // The parameters are rebuilt around the new ConnectResult. Only the fields set on this
            // builder carry over into the rebuilt parameters.
            CommissioningParameters.Builder builder = new CommissioningParameters
                    .Builder()
                    .connectDeviceResult(connectResult)
                    .setupPayload(commissioningParameters.getSetupPayload())
                    .ssid(commissioningParameters.getSsid())
                    .token(commissioningParameters.getToken())
                    .gwId(commissioningParameters.getGwId())
                    .spaceId(commissioningParameters.getSpaceId())
                    .timeOut(commissioningParameters.getTimeOut())
                    .password(commissioningParameters.getPassword());
            commissioningParameters = builder.build();
        }

        // A new commissioning task is created on each call and stored so that cancelActivator can
        // release it.
        commissionTask = new MatterCommissionDevice2(commissioningParameters, matterActivatorCallback);
        commissionTask.commissionDevice();
    }

    @Override
    public void connectDevice(ConnectDeviceBuilder builder) {
        L.i("thing_matter_pair ", "connectDevice -----");
        // The new task is stored in connectTask before discovery starts, so cancelActivator can
        // reset it.
        connectTask = new ThingConnectMatterDevice(builder);
        connectTask.startDiscovery();
    }

    @Override
    public void continueCommissioningDevice(long deviceControllerPtr, long devicePtr, boolean ignoreAttestationFailure) {
        // Delegates to the MatterCommissionDevice singleton rather than to the commissionTask
        // field.
        MatterCommissionDevice.getInstance().continueCommissioning(devicePtr, ignoreAttestationFailure);
    }

    @Override
    public SetupPayload parseSetupCode(String code) {
        // The parser may return null, in which case nothing is logged.
        SetupPayload payload = MatterSetupCodeParser.parseSetupCode(code);
        if (payload != null) {
            L.i("thing_matter_pair ", "parseSetupCode ---: " + payload);
        }

        // The raw code is recorded for pair logging even when parsing returned null.
        RecordPairLog.INSTANCE.payloadString = code;

        return payload;
    }

    @Override
    public void startDiscover(SetupPayload info,
                              long timeout,
                              long spaceId,
                              MatterDiscoveryCallback callback) {
        // A null payload throws IllegalArgumentException when there is no callback. When there is
        // a callback, it instead receives error code "3013" and no discovery starts.
        if (info == null) {
            L.e("thing_matter_pair ", "startDiscover payload is null");
            if (callback == null) {
                throw new IllegalArgumentException("MatterCodeInfoPayload is empty.");
            } else {
                callback.onError("3013", "MatterCodeInfoPayload is empty");
            }
        } else {
            // The timeout, space id and callback travel inside the builder to connectDevice, which
            // creates and starts connectTask.
            ConnectDeviceBuilder builder = new ConnectDeviceBuilder();
            builder.setSetupPayload(info)
                    .setTimeout(timeout)
                    .setSpaceId(spaceId)
                    .setCallback(callback);
            connectDevice(builder);
        }
    }
}
