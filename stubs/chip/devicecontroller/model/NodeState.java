// Stand-in for the Matter controller's (chip, native, not served) node state: what a read reports of one
// node, its endpoints by endpoint id.
package chip.devicecontroller.model;

import java.util.Map;

public class NodeState {
    private final Map<Integer, EndpointState> endpoints;

    public NodeState(Map<Integer, EndpointState> endpoints) {
        this.endpoints = endpoints;
    }

    public EndpointState getEndpointState(int endpointId) {
        return endpoints.get(endpointId);
    }
}
