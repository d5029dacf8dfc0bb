// Stand-in for the device-cloud SDK's ConnectBuilder: a BLE connection to make: the address, the MTU to ask for, how long
// to try (ms), and the listeners of notifications and state changes.
package com.calverex.smart.android.ble.connect;

import com.calverex.smart.android.ble.connect.api.INotifyDelegate;
import com.calverex.smart.android.ble.connect.api.OnBleConnectStatusChangeListener;

public class ConnectBuilder {
    private final String address;
    private final int mtu;
    private final long timeout;
    private final INotifyDelegate notifyDelegate;
    private final OnBleConnectStatusChangeListener statusChangedListener;

    private ConnectBuilder(Builder builder) {
        this.address = builder.address;
        this.mtu = builder.mtu;
        this.timeout = builder.timeout;
        this.notifyDelegate = builder.notifyDelegate;
        this.statusChangedListener = builder.statusChangedListener;
    }

    public String getAddress() { return address; }
    public int getMtu() { return mtu; }
    public long getTimeout() { return timeout; }
    public INotifyDelegate getNotifyDelegate() { return notifyDelegate; }
    public OnBleConnectStatusChangeListener getStatusChangedListener() { return statusChangedListener; }

    public static class Builder {
        private String address;
        private int mtu = 23;
        private long timeout = 30_000;
        private INotifyDelegate notifyDelegate;
        private OnBleConnectStatusChangeListener statusChangedListener;

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setMtu(int mtu) {
            this.mtu = mtu;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setNotifyDelegate(INotifyDelegate notifyDelegate) {
            this.notifyDelegate = notifyDelegate;
            return this;
        }

        public Builder setStatusChangedListener(OnBleConnectStatusChangeListener statusChangedListener) {
            this.statusChangedListener = statusChangedListener;
            return this;
        }

        public ConnectBuilder build() {
            return new ConnectBuilder(this);
        }
    }
}
