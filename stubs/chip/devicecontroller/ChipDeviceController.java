// Stand-in for the Matter controller (chip, native, not served): it keeps what the app gives it, but
// no device is reachable through it, so each request for a device is answered through the caller's
// listener, callback or return value the way a controller that reaches no device answers it.
package chip.devicecontroller;

import chip.devicecontroller.model.ChipAttributePath;
import chip.devicecontroller.model.ChipEventPath;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChipDeviceController {
    /** The controller's error for a request its state does not allow (0x00000003). */
    public static final int ERROR_INCORRECT_STATE = 0x03;
    /** The controller's error when a device does not answer in time. */
    public static final int ERROR_TIMEOUT = 0x32;

    /** The controller's own thread, which its listener hears pairing and commissioning results on. */
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "chip-controller");
        thread.setDaemon(true);
        return thread;
    });

    /** The native controller's address, which the app reads by reflection: there is none behind the stand-in. */
    private long deviceControllerPtr;
    private final ControllerParams params;
    private volatile CompletionListener completionListener;
    private NOCChainIssuer nocChainIssuer;
    private DeviceAttestationDelegate deviceAttestationDelegate;
    private int failSafeExpiryTimeoutSecs;

    public interface CompletionListener {
        void onPairingComplete(long errorCode);

        void onCommissioningComplete(long nodeId, long errorCode);
    }

    public interface NOCChainIssuer {
        void onNOCChainGenerationNeeded(CSRInfo csrInfo, AttestationInfo attestationInfo);
    }

    public ChipDeviceController(ControllerParams params) {
        this.params = params;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setNOCChainIssuer(NOCChainIssuer issuer) {
        nocChainIssuer = issuer;
    }

    public void setDeviceAttestationDelegate(int failSafeExpiryTimeoutSecs, DeviceAttestationDelegate delegate) {
        this.failSafeExpiryTimeoutSecs = failSafeExpiryTimeoutSecs;
        deviceAttestationDelegate = delegate;
    }

    /** PASE over a BLE connection: the device never answers. */
    public void establishPaseConnection(long deviceId, int connId, long setupPincode) {
        // Ignores the connection id and setup PIN code: the real controller starts PASE over that
        // BLE connection, while the stub always reports ERROR_TIMEOUT later, on its EVENTS thread.
        failPairing(deviceId, false);
    }

    /** PASE with a device at a network address: the device never answers. */
    public void establishPaseConnection(long deviceId, String address, int port, long setupPincode) {
        failPairing(deviceId, false);
    }

    /** PASE, then commissioning, with a device at a network address: the device never answers. */
    public void pairDeviceWithAddress(long deviceId, String address, int port, int discriminator, long pinCode,
            byte[] csrNonce) {
        failPairing(deviceId, true);
    }

    private void failPairing(long deviceId, boolean commissioning) {
        EVENTS.execute(() -> {
            CompletionListener listener = completionListener;
            if (listener != null) {
                listener.onPairingComplete(ERROR_TIMEOUT);
                if (commissioning) {
                    listener.onCommissioningComplete(deviceId, ERROR_TIMEOUT);
                }
            }
        });
    }

    /** Commissioning needs the device's PASE session, which the stand-in never has. */
    public void commissionDevice(long deviceId, byte[] csrNonce, NetworkCredentials networkCredentials) {
        throw new IllegalStateException("No PASE session with device 0x" + Long.toHexString(deviceId));
    }

    /** No commissioning waits on a failed device attestation. */
    public void continueCommissioning(long devicePtr, boolean ignoreAttestationFailure) {
        throw new IllegalStateException("No commissioning waits on device 0x" + Long.toHexString(devicePtr));
    }

    /** No device is ever being commissioned: the stand-in establishes no PASE session. */
    public long getDeviceBeingCommissionedPointer(long nodeId) {
        throw new IllegalStateException("No device being commissioned with node id 0x" + Long.toHexString(nodeId));
    }

    /** The stand-in joins no fabric: the undefined fabric index. */
    public int getFabricIndex() {
        // Fixed 0 here, whereas the real controller returns the fabric index its native controller
        // was given.
        return 0;
    }

    /** The stand-in joins no fabric, so it has no compressed fabric id. */
    public long getCompressedFabricId() {
        return 0L;
    }

    /** A NOC chain is only taken while a commissioning waits for one, which never happens here. */
    public long onNOCChainGeneration(ControllerParams params) {
        return ERROR_INCORRECT_STATE;
    }

    public void getConnectedDevicePointer(long nodeId, GetConnectedDeviceCallbackJni.GetConnectedDeviceCallback callback) {
        // Fails at once on the caller's thread; the real controller tries to reach the node and
        // answers later.
        callback.onConnectionFailure(nodeId, new IllegalStateException(
                "No operational session with node 0x" + Long.toHexString(nodeId) + ": the node is not reachable"));
    }

    public void releaseConnectedDevicePointer(long devicePtr) {
        // no session is held for any pointer
    }

    public void shutdownSubscriptions(int fabricIndex, long nodeId) {
        // no subscription is ever established
    }

    public void readPath(ReportCallback callback, long devicePtr, List<ChipAttributePath> attributePaths,
            List<ChipEventPath> eventPaths, boolean isFabricFiltered) {
        // Always fails, with both paths null, and never calls onReport, unlike the real read.
        callback.onError(null, null, new IllegalStateException(
                "Read failed: no device reachable through pointer 0x" + Long.toHexString(devicePtr)));
    }

    public void openPairingWindowWithPINCallback(long devicePtr, int duration, long iteration, int discriminator,
            long setupPinCode, OpenCommissioningCallback callback) {
        callback.onError(ERROR_INCORRECT_STATE, devicePtr);
    }

    public void close() {
        // Only drops the listener; the real close also frees the native controller.
        completionListener = null;
    }
}
