/*
 * Mutable set of inputs for Matter pairing: payload, Wi-Fi credentials, listener, timeout, token,
 * gateway and space ids. Setters return this for chaining, and plain getters read the values back.
 * Only setTimeOut transforms its value before storing it.
 */
package com.calverex.smart.sdk.bean;

import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.smart.sdk.api.MatterActivatorCallback;

import java.io.Serializable;

public class PairMatterBuilder implements Serializable {
    //原生标准参数
    private SetupPayload setupPayload;
    //Wifi参数
    private String ssid;
    private String password;
    //配网回调函数
    private MatterActivatorCallback mListener;
    //配网超时设置
    private long timeOut = 100000L;
    //开放平台授权令牌
    private String token;
    //网关ID
    private String gwId;
    //Space ID
    private long spaceId;

    public String getSsid() {
        return ssid;
    }

    public PairMatterBuilder setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public PairMatterBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Returns mListener, which is null until setListener is called.
     */
    public MatterActivatorCallback getListener() {
        return mListener;
    }

    public PairMatterBuilder setListener(MatterActivatorCallback mListener) {
        this.mListener = mListener;
        return this;
    }

    public long getTimeOut() {
        return timeOut;
    }

    /**
     * Multiplies by 1000 before storing, so setTimeOut(30) makes getTimeOut return 30000.
     * Arguments above Long.MAX_VALUE / 1000 overflow and wrap around silently.
     */
    public PairMatterBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut*1000L;
        return this;
    }

    public String getToken() {
        return token;
    }

    public PairMatterBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public SetupPayload getSetupPayload() {
        return setupPayload;
    }

    public PairMatterBuilder setSetupPayload(SetupPayload setupPayload) {
        this.setupPayload = setupPayload;
        return this;
    }

    public String getGwId() {
        return gwId;
    }

    public PairMatterBuilder setGwId(String gwId) {
        this.gwId = gwId;
        return this;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public PairMatterBuilder setSpaceId(long spaceId) {
        this.spaceId = spaceId;
        return this;
    }

    /**
     * Prints the stored, already scaled timeOut and leaves out the listener.
     */
    @Override
    public String toString() {
        return "PairMatterBuilder{" +
                "setupPayload=" + setupPayload +
                ", ssid='" + ssid + '\'' +
                ", password='" + password + '\'' +
                ", timeOut=" + timeOut +
                ", token='" + token + '\'' +
                ", gwId='" + gwId + '\'' +
                ", spaceId=" + spaceId +
                '}';
    }
}
