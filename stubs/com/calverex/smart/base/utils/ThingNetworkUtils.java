// Stand-in for the device-cloud SDK's network helper: whether the phone has a connected network.
package com.calverex.smart.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calverex.smart.home.sdk.ThingCloudApi;

public class ThingNetworkUtils {
    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        Context context = ThingCloudApi.getAppContext();
        if (context == null) return false;
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
