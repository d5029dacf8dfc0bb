/*
 * A singleton that reads everything from ChipControllerManager on each call and caches nothing, so
 * its answers follow whatever controller and fabric are current.
 */
package com.calverex.sdk.matterlib;

import chip.devicecontroller.ChipDeviceController;

import com.calverex.sdk.matter.bean.FabricInfo;

import java.nio.charset.StandardCharsets;

/**
 * The commissioning side's view of the controllers ChipControllerManager keeps: the main fabric,
 * its controller and the node being commissioned.
 */
public final class MatterControllerManager {
    /**
     * The fabric's identity protection key (epoch key): the Matter SDK's default one.
     */
    public static final byte[] ipk = "temporary ipk 01".getBytes(StandardCharsets.US_ASCII);

    private static final MatterControllerManager INSTANCE = new MatterControllerManager();

    private MatterControllerManager() {
    }

    public static MatterControllerManager getInstance() {
        return INSTANCE;
    }

    public FabricInfo getFabricInfo() {
        return ChipControllerManager.getInstance().getFabricInfo();
    }

    public long getCommissioningNodeId() {
        // The node id ChipControllerManager currently holds for the device being commissioned.
        return ChipControllerManager.getInstance().getNodeId();
    }

    public ChipDeviceController getController() {
        return ChipControllerManager.getInstance().getController();
    }

    /**
     * Finds the native pointer of the current controller. That controller is looked up anew each
     * call.
     */
    public long getControllerPointer() {
        ChipControllerManager manager = ChipControllerManager.getInstance();
        return manager.getControllerPointer(manager.getController());
    }
}
