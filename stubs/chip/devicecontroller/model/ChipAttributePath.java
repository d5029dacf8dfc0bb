// Stand-in for the Matter controller's (chip, native, not served) attribute path: endpoint, cluster and
// attribute of one attribute a read asks for.
package chip.devicecontroller.model;

public class ChipAttributePath {
    private final int endpointId;
    private final long clusterId;
    private final long attributeId;

    private ChipAttributePath(int endpointId, long clusterId, long attributeId) {
        this.endpointId = endpointId;
        this.clusterId = clusterId;
        this.attributeId = attributeId;
    }

    public static ChipAttributePath newInstance(int endpointId, long clusterId, long attributeId) {
        return new ChipAttributePath(endpointId, clusterId, attributeId);
    }

    @Override
    public String toString() {
        return "Endpoint " + endpointId + ", cluster 0x" + Long.toHexString(clusterId) + ", attribute 0x"
                + Long.toHexString(attributeId);
    }
}
