/*
 * Bundles Matter commissioning inputs and exposes no setters, only getters; instances come only
 * from the nested Builder because the constructor is private. Callers set the needed values on a
 * Builder with chained calls, then call build, which copies every Builder field into a new
 * instance at that moment. Later changes to the same Builder do not reach instances already built,
 * though object fields such as setupPayload are shared by reference.
 */
package com.calverex.smart.sdk.bean;

import com.calverex.sdk.matter.activator.SetupPayload;

import java.io.Serializable;

public class CommissioningParameters implements Serializable {
    private SetupPayload setupPayload;
    @Deprecated private DiscoveryResult discoveryResult;
    private ConnectResult connectResult;
    private long spaceId;
    private String token;
    /**
     * Overwritten in the constructor with Builder.timeOut, so the value a built instance holds
     * always comes from the Builder.
     */
    private long timeOut = 100000L;
    private String ssid;
    private String password;
    private String gwId;

    /**
     * Copies references, not contents, of the object-typed fields, so a built instance and its
     * Builder point at the same payload and result objects.
     */
    private CommissioningParameters(Builder builder) {
        setupPayload = builder.setupPayload;
        discoveryResult = builder.discoveryResult;
        connectResult = builder.connectResult;
        spaceId = builder.spaceId;
        token = builder.token;
        timeOut = builder.timeOut;
        ssid = builder.ssid;
        password = builder.password;
        gwId = builder.gwId;
    }

    @Override
    public String toString() {
        return "CommissioningParameters{" +
                "setupPayload=" + setupPayload +
                ", discoveryResult=" + discoveryResult +
                ", spaceId=" + spaceId +
                ", token='" + token + '\'' +
                ", timeOut=" + timeOut +
                ", ssid='" + ssid + '\'' +
                ", password='" + password + '\'' +
                '}';
    }

    public SetupPayload getSetupPayload() {
        return setupPayload;
    }

    public DiscoveryResult getDiscoveryResult() {
        return discoveryResult;
    }

    public ConnectResult getConnectResult() {
        return connectResult;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public String getToken() {
        return token;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getGwId() {
        return gwId;
    }

    public static final class Builder {
        private SetupPayload setupPayload;
        @Deprecated private DiscoveryResult discoveryResult;
        private ConnectResult connectResult;
        private long spaceId;
        private String token;
        /**
         * Starts at 0 and is copied unchanged by build, so a Builder that never had timeOut called
         * yields an instance whose getTimeOut returns 0.
         */
        private long timeOut;
        private String ssid;
        private String password;
        private String gwId;

        public Builder() {
        }

        public Builder setupPayload(SetupPayload val) {
            setupPayload = val;
            return this;
        }

        public Builder discoveryResult(DiscoveryResult val) {
            discoveryResult = val;
            return this;
        }

        /**
         * The method name differs from the field it fills: it sets connectResult, which is read
         * back through getConnectResult.
         */
        public Builder connectDeviceResult(ConnectResult val) {
            connectResult = val;
            return this;
        }

        public Builder spaceId(long val) {
            spaceId = val;
            return this;
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder timeOut(long val) {
            timeOut = val;
            return this;
        }

        public Builder ssid(String val) {
            ssid = val;
            return this;
        }

        public Builder password(String val) {
            password = val;
            return this;
        }

        public Builder gwId(String val) {
            gwId = val;
            return this;
        }

        /**
         * May be called repeatedly; each call returns a new instance holding the Builder's current
         * values, and missing or null fields are not checked.
         */
        public CommissioningParameters build() {
            return new CommissioningParameters(this);
        }
    }
}
