// Stand-in for the Matter controller's (chip, native, not served) device attestation information handed
// to the NOC chain issuer with a device's CSR (the app reads none of it).
package chip.devicecontroller;

/**
 * Empty, unlike the Matter SDK's class, which holds attestation data.
 */
public class AttestationInfo {
}
