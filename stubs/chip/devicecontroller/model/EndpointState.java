// Stand-in for the Matter controller's (chip, native, not served) endpoint state: the reported clusters
// of one endpoint, by cluster id.
package chip.devicecontroller.model;

import java.util.Map;

public class EndpointState {
    private final Map<Long, ClusterState> clusters;

    public EndpointState(Map<Long, ClusterState> clusters) {
        this.clusters = clusters;
    }

    public ClusterState getClusterState(long clusterId) {
        return clusters.get(clusterId);
    }
}
