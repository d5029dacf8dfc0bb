// Stand-in for the device-cloud SDK's ThingBaseSdk: the phone location the SDK keeps (none here: 0, 0), the application
// given to ThingHomeSdk.init (kept by ThingSmartSdk) and the SDK's event bus (EventBus's default bus).
package com.calverex.smart.sdk;

import android.app.Application;

import com.calverex.smart.android.base.ThingSmartSdk;

import de.greenrobot.event.EventBus;

public class ThingBaseSdk {
    private static double latitude;
    private static double longitude;

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static Application getApplication() {
        return ThingSmartSdk.getApplication();
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }
}
