// Stand-in for the Matter controller's (chip, native, not served) callback of opening a device's
// commissioning window.
package chip.devicecontroller;

public interface OpenCommissioningCallback {
    void onSuccess(long deviceId, String manualPairingCode, String qrCode);

    void onError(int status, long deviceId);
}
