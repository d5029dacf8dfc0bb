// Stand-in for the Matter controller's (chip, native, not served) clusters: attribute reads, writes,
// subscriptions and commands sent to a device through its connected-device pointer. No device is
// reachable here, so each request is answered at once with an error through the caller's callback.
package chip.devicecontroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ChipClusters {
    public interface DefaultClusterCallback {
        void onSuccess();

        void onError(Exception error);
    }

    public interface IntegerAttributeCallback {
        void onSuccess(int value);

        void onError(Exception error);
    }

    public interface LongAttributeCallback {
        void onSuccess(long value);

        void onError(Exception error);
    }

    public interface CharStringAttributeCallback {
        void onSuccess(String value);

        void onError(Exception error);
    }

    public abstract static class BaseChipCluster {
        protected final long devicePtr;
        protected final int endpointId;

        protected BaseChipCluster(long devicePtr, int endpointId) {
            this.devicePtr = devicePtr;
            this.endpointId = endpointId;
        }

        /** The error a request gets when no device answers it. */
        protected Exception unreachable(String request) {
            // Every request in this stub calls onError before the method returns, on the caller's
            // thread, and no device is contacted. The Matter SDK's clusters instead send the
            // request through native code and answer later.
            return new IllegalStateException(getClass().getSimpleName() + "." + request + " on endpoint "
                    + endpointId + ": no device reachable through pointer 0x" + Long.toHexString(devicePtr));
        }
    }

    public static class NetworkCommissioningCluster extends BaseChipCluster {
        public interface ScanNetworksResponseCallback {
            void onSuccess(Integer networkingStatus, Optional<String> debugText,
                    Optional<ArrayList<ChipStructs.NetworkCommissioningClusterWiFiInterfaceScanResult>> wiFiScanResults,
                    Optional<ArrayList<ChipStructs.NetworkCommissioningClusterThreadInterfaceScanResult>> threadScanResults);

            void onError(Exception error);
        }

        public interface NetworksAttributeCallback {
            void onSuccess(List<ChipStructs.NetworkCommissioningClusterNetworkInfo> value);

            void onError(Exception error);
        }

        public NetworkCommissioningCluster(long devicePtr, int endpointId) {
            super(devicePtr, endpointId);
        }

        public void scanNetworks(ScanNetworksResponseCallback callback, Optional<byte[]> ssid, Optional<Long> breadcrumb) {
            callback.onError(unreachable("scanNetworks"));
        }

        public void writeActiveTokenAttribute(DefaultClusterCallback callback, String value) {
            callback.onError(unreachable("writeActiveTokenAttribute"));
        }

        public void readFeatureMapAttribute(LongAttributeCallback callback) {
            callback.onError(unreachable("readFeatureMapAttribute"));
        }

        public void readNetworksAttribute(NetworksAttributeCallback callback) {
            callback.onError(unreachable("readNetworksAttribute"));
        }
    }

    public static class OperationalCredentialsCluster extends BaseChipCluster {
        public interface NOCResponseCallback {
            void onSuccess(Integer statusCode, Optional<Integer> fabricIndex, Optional<String> debugText);

            void onError(Exception error);
        }

        public interface FabricsAttributeCallback {
            void onSuccess(List<ChipStructs.OperationalCredentialsClusterFabricDescriptor> value);

            void onError(Exception error);
        }

        public OperationalCredentialsCluster(long devicePtr, int endpointId) {
            super(devicePtr, endpointId);
        }

        public void readCurrentFabricIndexAttribute(IntegerAttributeCallback callback) {
            callback.onError(unreachable("readCurrentFabricIndexAttribute"));
        }

        public void readFabricsAttribute(FabricsAttributeCallback callback) {
            callback.onError(unreachable("readFabricsAttribute"));
        }

        public void readCommissionedFabricsAttribute(IntegerAttributeCallback callback) {
            callback.onError(unreachable("readCommissionedFabricsAttribute"));
        }

        /**
         * minInterval and maxInterval are ignored and nothing is subscribed, so the callback gets
         * this one error and no later reports, unlike the Matter SDK, which keeps reporting the
         * attribute.
         */
        public void subscribeCommissionedFabricsAttribute(IntegerAttributeCallback callback, int minInterval, int maxInterval) {
            callback.onError(unreachable("subscribeCommissionedFabricsAttribute"));
        }

        public void readSupportedFabricsAttribute(IntegerAttributeCallback callback) {
            callback.onError(unreachable("readSupportedFabricsAttribute"));
        }

        public void removeFabric(NOCResponseCallback callback, Integer fabricIndex) {
            callback.onError(unreachable("removeFabric"));
        }

        public void updateFabricLabel(NOCResponseCallback callback, String label) {
            callback.onError(unreachable("updateFabricLabel"));
        }
    }

    public static class AccessControlCluster extends BaseChipCluster {
        public interface AclAttributeCallback {
            void onSuccess(List<ChipStructs.AccessControlClusterAccessControlEntry> value);

            void onError(Exception error);
        }

        public AccessControlCluster(long devicePtr, int endpointId) {
            super(devicePtr, endpointId);
        }

        public void readAclAttribute(AclAttributeCallback callback) {
            callback.onError(unreachable("readAclAttribute"));
        }

        public void writeAclAttribute(DefaultClusterCallback callback,
                ArrayList<ChipStructs.AccessControlClusterAccessControlEntry> value) {
            callback.onError(unreachable("writeAclAttribute"));
        }
    }

    public static class AdministratorCommissioningCluster extends BaseChipCluster {
        public AdministratorCommissioningCluster(long devicePtr, int endpointId) {
            super(devicePtr, endpointId);
        }

        public void readWindowStatusAttribute(IntegerAttributeCallback callback) {
            callback.onError(unreachable("readWindowStatusAttribute"));
        }

        public void revokeCommissioning(DefaultClusterCallback callback, int timedInvokeTimeoutMs) {
            callback.onError(unreachable("revokeCommissioning"));
        }
    }

    public static class BasicCluster extends BaseChipCluster {
        public interface VendorIDAttributeCallback {
            void onSuccess(Integer value);

            void onError(Exception error);
        }

        public BasicCluster(long devicePtr, int endpointId) {
            super(devicePtr, endpointId);
        }

        public void readVendorIDAttribute(VendorIDAttributeCallback callback) {
            callback.onError(unreachable("readVendorIDAttribute"));
        }

        public void readProductIDAttribute(IntegerAttributeCallback callback) {
            callback.onError(unreachable("readProductIDAttribute"));
        }

        public void readUniqueIDAttribute(CharStringAttributeCallback callback) {
            callback.onError(unreachable("readUniqueIDAttribute"));
        }
    }
}
