// Stand-in for the device-cloud SDK's ThingSmartNetWork: the application context and SDK version its network layer keeps.
package com.calverex.smart.android.network;

import android.content.Context;

import com.calverex.smart.home.sdk.ThingCloudApi;

public class ThingSmartNetWork {
    public static Context mAppContext;
    public static String mDeviceCoreVersion = "5.0.0";

    public static Context getAppContext() {
        return mAppContext != null ? mAppContext : ThingCloudApi.getAppContext();
    }
}
