// Stand-in for the Matter controller's (chip, native, not served) controller parameters: the operational
// credentials and settings a controller is started or handed a NOC chain with.
package chip.devicecontroller;

public final class ControllerParams {
    private final long adminSubject;
    private final byte[] rootCertificate;
    private final byte[] intermediateCertificate;
    private final byte[] operationalCertificate;
    private final byte[] ipk;
    private final KeypairDelegate keypairDelegate;

    /**
     * The stub stores these but has no getters and lacks the real builder's other settings, such
     * as fabric id and UDP listen port.
     */
    private ControllerParams(Builder builder) {
        adminSubject = builder.adminSubject;
        rootCertificate = builder.rootCertificate;
        intermediateCertificate = builder.intermediateCertificate;
        operationalCertificate = builder.operationalCertificate;
        ipk = builder.ipk;
        keypairDelegate = builder.keypairDelegate;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private long adminSubject;
        private byte[] rootCertificate;
        private byte[] intermediateCertificate;
        private byte[] operationalCertificate;
        private byte[] ipk;
        private KeypairDelegate keypairDelegate;

        private Builder() {
        }

        public Builder setAdminSubject(long adminSubject) {
            this.adminSubject = adminSubject;
            return this;
        }

        public Builder setRootCertificate(byte[] rootCertificate) {
            this.rootCertificate = rootCertificate;
            return this;
        }

        public Builder setIntermediateCertificate(byte[] intermediateCertificate) {
            this.intermediateCertificate = intermediateCertificate;
            return this;
        }

        public Builder setOperationalCertificate(byte[] operationalCertificate) {
            this.operationalCertificate = operationalCertificate;
            return this;
        }

        public Builder setKeypairDelegate(KeypairDelegate keypairDelegate) {
            this.keypairDelegate = keypairDelegate;
            return this;
        }

        public Builder setIpk(byte[] ipk) {
            this.ipk = ipk;
            return this;
        }

        public ControllerParams build() {
            return new ControllerParams(this);
        }
    }
}
