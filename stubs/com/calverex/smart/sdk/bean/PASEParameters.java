// Stand-in for the device-cloud SDK's PASEParameters: what a PASE session with a Matter device needs: the setup pin code,
// how the device was found and the gateway, if any, it joins.
package com.calverex.smart.sdk.bean;

public class PASEParameters {
    private final long setupPinCode;
    private final DiscoveryResult discoveryResult;
    private final String gwId;

    private PASEParameters(PASEParametersBuilder builder) {
        this.setupPinCode = builder.setupPinCode;
        this.discoveryResult = builder.discoveryResult;
        this.gwId = builder.gwId;
    }

    public long getSetupPinCode() { return setupPinCode; }
    public DiscoveryResult getDiscoveryResult() { return discoveryResult; }
    public String getGwId() { return gwId; }

    public static class PASEParametersBuilder {
        private long setupPinCode;
        private DiscoveryResult discoveryResult;
        private String gwId;

        public PASEParametersBuilder setupPinCode(long setupPinCode) {
            this.setupPinCode = setupPinCode;
            return this;
        }

        public PASEParametersBuilder discoveryResult(DiscoveryResult discoveryResult) {
            this.discoveryResult = discoveryResult;
            return this;
        }

        public PASEParametersBuilder gwId(String gwId) {
            this.gwId = gwId;
            return this;
        }

        public PASEParameters build() {
            return new PASEParameters(this);
        }
    }
}
