/*
 * Mutable parameter holder for connecting a Matter device: setup payload, timeout, space and
 * gateway ids, and two callbacks. Every setter except setCallback returns this, so calls can be
 * chained. setCallback returns void, so it must be a separate statement.
 */
package com.calverex.smart.sdk.bean;

import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.smart.sdk.api.IThingConnectDeviceCallback;
import com.calverex.smart.sdk.api.MatterDiscoveryCallback;

import java.io.Serializable;

public class ConnectDeviceBuilder implements Serializable {
    //原生标准参数
    private SetupPayload setupPayload;

    //发现超时时间
    private long timeout;

    //设置spaceId
    private long spaceId;

    //设置网关ID
    private String gwId;

    //发现回调
    @Deprecated
    private MatterDiscoveryCallback callback;

    private IThingConnectDeviceCallback deviceCallback;

    public SetupPayload getSetupPayload() {
        return setupPayload;
    }

    public ConnectDeviceBuilder setSetupPayload(SetupPayload setupPayload) {
        this.setupPayload = setupPayload;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Stores the argument unchanged, unlike PairMatterBuilder.setTimeOut, which multiplies it by
     * 1000.
     */
    public ConnectDeviceBuilder setTimeout(long discoveredTimeout) {
        this.timeout = discoveredTimeout;
        return this;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public ConnectDeviceBuilder setSpaceId(long spaceId) {
        this.spaceId = spaceId;
        return this;
    }

    public String getGwId() {
        return gwId;
    }

    public ConnectDeviceBuilder setGwId(String gwId) {
        this.gwId = gwId;
        return this;
    }

    public MatterDiscoveryCallback getCallback() {
        return callback;
    }

    public void setCallback(MatterDiscoveryCallback callback) {
        this.callback = callback;
    }

    /**
     * The accessor names say connect callback while the field is deviceCallback. Both refer to the
     * IThingConnectDeviceCallback, which is distinct from the deprecated discovery callback.
     */
    public IThingConnectDeviceCallback getConnectCallback() {
        return deviceCallback;
    }

    public ConnectDeviceBuilder setConnectCallback(IThingConnectDeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
        return this;
    }

    /**
     * Output covers setupPayload, timeout, spaceId and callback only; gwId and the connect
     * callback are not printed.
     */
    @Override
    public String toString() {
        return "ConnectDeviceBuilder{" +
                "setupPayload=" + setupPayload +
                ", timeout=" + timeout +
                ", spaceId=" + spaceId +
                ", callback=" + callback +
                '}';
    }
}
