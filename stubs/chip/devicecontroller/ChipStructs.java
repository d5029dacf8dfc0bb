// Stand-in for the Matter controller's (chip, native, not served) cluster structures: the entries the
// app writes to and reads from a device's clusters.
package chip.devicecontroller;

import java.util.ArrayList;

/**
 * Plain holders whose constructors store each argument in a public field of the same name. Unlike
 * the controller's generated structs, which override toString to list their fields, none of these
 * has a toString, so printing one gives only the class name and hash code.
 */
public class ChipStructs {
    public static class AccessControlClusterAccessControlEntry {
        public Integer privilege;
        public Integer authMode;
        public ArrayList<?> subjects;
        public ArrayList<?> targets;
        public Integer fabricIndex;

        public AccessControlClusterAccessControlEntry(Integer privilege, Integer authMode, ArrayList<?> subjects,
                ArrayList<?> targets, Integer fabricIndex) {
            this.privilege = privilege;
            this.authMode = authMode;
            this.subjects = subjects;
            this.targets = targets;
            this.fabricIndex = fabricIndex;
        }
    }

    public static class NetworkCommissioningClusterWiFiInterfaceScanResult {
        public Integer security;
        public byte[] ssid;
        public byte[] bssid;
        public Integer channel;
        public Integer wiFiBand;
        public Integer rssi;

        public NetworkCommissioningClusterWiFiInterfaceScanResult(Integer security, byte[] ssid, byte[] bssid,
                Integer channel, Integer wiFiBand, Integer rssi) {
            this.security = security;
            this.ssid = ssid;
            this.bssid = bssid;
            this.channel = channel;
            this.wiFiBand = wiFiBand;
            this.rssi = rssi;
        }
    }

    public static class NetworkCommissioningClusterThreadInterfaceScanResult {
        public Long extendedPanId;
        public Integer rssi;

        public NetworkCommissioningClusterThreadInterfaceScanResult(Long extendedPanId, Integer rssi) {
            this.extendedPanId = extendedPanId;
            this.rssi = rssi;
        }
    }

    public static class NetworkCommissioningClusterNetworkInfo {
        public byte[] networkID;

        public NetworkCommissioningClusterNetworkInfo(byte[] networkID) {
            this.networkID = networkID;
        }
    }

    public static class OperationalCredentialsClusterFabricDescriptor {
        public byte[] rootPublicKey;
        public Integer vendorId;
        public Long fabricId;
        public Long nodeId;
        public String label;
        public Integer fabricIndex;

        public OperationalCredentialsClusterFabricDescriptor(byte[] rootPublicKey, Integer vendorId, Long fabricId,
                Long nodeId, String label, Integer fabricIndex) {
            this.rootPublicKey = rootPublicKey;
            this.vendorId = vendorId;
            this.fabricId = fabricId;
            this.nodeId = nodeId;
            this.label = label;
            this.fabricIndex = fabricIndex;
        }
    }
}
