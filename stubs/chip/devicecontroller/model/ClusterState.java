// Stand-in for the Matter controller's (chip, native, not served) cluster state: the reported attributes
// of one cluster, by attribute id.
package chip.devicecontroller.model;

import java.util.Map;

public class ClusterState {
    private final Map<Long, AttributeState> attributes;

    public ClusterState(Map<Long, AttributeState> attributes) {
        this.attributes = attributes;
    }

    public AttributeState getAttributeState(long attributeId) {
        return attributes.get(attributeId);
    }
}
