// Stand-in for the Matter controller's (chip, native, not served) device attestation delegate: told the
// result of a device's attestation during commissioning (no device attests through the stand-in).
package chip.devicecontroller;

public interface DeviceAttestationDelegate {
    void onDeviceAttestationCompleted(long devicePtr, AttestationInfo attestationInfo, int errorCode);
}
