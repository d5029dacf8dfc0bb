// Stand-in for the device-cloud SDK's NetWorkStatusEventModel: an event-bus event that the phone's network came up or went down.
package com.calverex.smart.android.base.event;

public class NetWorkStatusEventModel {
    private final boolean available;

    public NetWorkStatusEventModel(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
