// Stand-in for the device-cloud SDK's ForeGroundStatusModel: an event-bus event that the app came to the foreground or went
// to the background.
package com.calverex.smart.android.device.event;

public class ForeGroundStatusModel {
    private final boolean foreground;

    public ForeGroundStatusModel(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }
}
