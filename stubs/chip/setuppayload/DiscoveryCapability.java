// Stand-in for the Matter controller's (chip, native, not served) discovery capabilities.
package chip.setuppayload;

public enum DiscoveryCapability {
    SOFT_AP, BLE, ON_NETWORK
}
