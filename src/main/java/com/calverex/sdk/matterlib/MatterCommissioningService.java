/*
 * A singleton that links the controller ChipControllerManager holds with the commissioning
 * listeners. fetchDeviceController registers one completion listener and an attestation delegate.
 * The pairing methods go through requireController, which sets the completion listener again each
 * time. Every event then goes to this service's listener and to PaseConnectionManager's listener.
 */
package com.calverex.sdk.matterlib;

import chip.devicecontroller.AttestationInfo;
import chip.devicecontroller.ChipDeviceController;
import chip.devicecontroller.DeviceAttestationDelegate;
import chip.devicecontroller.NetworkCredentials;

import com.calverex.smart.android.common.utils.L;

/**
 * Drives the main controller's commissioning (pairing by address, network credentials, going on
 * after a failed attestation) and hands the controller's events on to the commissioning listener
 * and to the PASE connection's listener.
 */
public final class MatterCommissioningService {
    private static final String TAG = "thing_matter CommissioningService";
    /** The fail-safe kept armed while the app decides on a failed device attestation. */
    private static final int ATTESTATION_FAIL_SAFE_SECONDS = 600;
    private static final MatterCommissioningService INSTANCE = new MatterCommissioningService();

    /**
     * volatile because it is set from app code and read when controller events arrive.
     */
    private volatile MatterCommissioningListener listener;

    /**
     * Always the same listener object, so setting it again on every requireController call doesn't
     * stack listeners.
     */
    private final ChipDeviceController.CompletionListener completionListener = new ChipDeviceController.CompletionListener() {
        @Override
        public void onPairingComplete(long errorCode) {
            for (MatterCommissioningListener l : listeners()) {
                // The cast keeps only the low 32 bits of the controller's code.
                l.onPairingComplete((int) errorCode);
            }
        }

        @Override
        public void onCommissioningComplete(long nodeId, long errorCode) {
            for (MatterCommissioningListener l : listeners()) {
                l.onCommissioningComplete(nodeId, (int) errorCode);
            }
        }
    };

    private final DeviceAttestationDelegate attestationDelegate = new DeviceAttestationDelegate() {
        @Override
        public void onDeviceAttestationCompleted(long devicePtr, AttestationInfo attestationInfo, int errorCode) {
            if (errorCode == 0) {
                // The controller goes on by itself after a successful attestation.
                return;
            }
            for (MatterCommissioningListener l : listeners()) {
                l.onDeviceAttestationFailed(devicePtr, devicePtr, errorCode);
            }
        }
    };

    private MatterCommissioningService() {
    }

    public static MatterCommissioningService getInstance() {
        return INSTANCE;
    }

    public void setListener(MatterCommissioningListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Registers for the main controller's events; called once the controller is started.
     */
    public void fetchDeviceController() {
        ChipDeviceController controller = ChipControllerManager.getInstance().getController();
        if (controller == null) {
            L.w(TAG, "fetchDeviceController: DeviceController not initialized.");
            return;
        }
        controller.setCompletionListener(completionListener);
        // Registers the delegate with the fail-safe, so a failed attestation waits for
        // continueCommissioning2.
        controller.setDeviceAttestationDelegate(ATTESTATION_FAIL_SAFE_SECONDS, attestationDelegate);
    }

    /**
     * Pairs (PASE) and commissions a device reached on the network.
     */
    public void pairDeviceWithAddress(long deviceId, String address, int port, int discriminator, long setupCode) {
        // Fails with IllegalStateException when no controller has been started yet.
        requireController().pairDeviceWithAddress(deviceId, address, port, discriminator, setupCode, null);
    }

    /**
     * Commissions the device paired under deviceId onto the given Wi-Fi or Thread network.
     */
    public void commissionDevice(NetworkCredentials credentials, long deviceId) {
        requireController().commissionDevice(deviceId, null, credentials);
    }

    /**
     * Goes on (or stops) after the device's attestation failed.
     */
    public void continueCommissioning2(long devicePtr, boolean continueCommissioning) {
        // devicePtr is the pointer given with onDeviceAttestationFailed. A false flag stops
        // commissioning.
        requireController().continueCommissioning(devicePtr, continueCommissioning);
    }

    /**
     * Package-private. It throws instead of returning null, and it sets the completion listener
     * again so events still arrive even if fetchDeviceController was never called.
     */
    ChipDeviceController requireController() {
        ChipDeviceController controller = ChipControllerManager.getInstance().getController();
        if (controller == null) {
            throw new IllegalStateException("DeviceController not initialized.");
        }
        controller.setCompletionListener(completionListener);
        return controller;
    }

    /**
     * This service's listener and the PASE connection's, each once.
     */
    private java.util.List<MatterCommissioningListener> listeners() {
        java.util.List<MatterCommissioningListener> result = new java.util.ArrayList<>(2);
        // The volatile field is read once, so the null check and the add see the same listener.
        MatterCommissioningListener commissioning = listener;
        MatterCommissioningListener pase = PaseConnectionManager.getInstance().getListener();
        if (commissioning != null) {
            result.add(commissioning);
        }
        // When the same object is registered in both places, it hears each event only once.
        if (pase != null && pase != commissioning) {
            result.add(pase);
        }
        // The list is a fresh copy per event, so listeners set or cleared during the loop don't
        // change who hears this event.
        return result;
    }
}
