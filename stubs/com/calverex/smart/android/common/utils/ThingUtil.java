// Stand-in for the device-cloud SDK's ThingUtil: facts about the app (its name, process and whether it is in the
// foreground) and whether a stored location needs updating.
package com.calverex.smart.android.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

public final class ThingUtil {
    /** Coordinates closer than this (in degrees) count as the same place. */
    private static final double LOCATION_EPSILON = 1e-4;

    private ThingUtil() {
    }

    /** The app's label, "" without a context. */
    public static String getApplicationName(Context context) {
        if (context == null) {
            return "";
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /** Whether this process is the app's main process (the one named after its package). */
    public static boolean isMainProgress(Application application) {
        if (application == null) {
            return false;
        }
        ActivityManager.RunningAppProcessInfo process = ownProcess(application);
        return process == null || application.getPackageName().equals(process.processName);
    }

    /** Whether the app's process is in the foreground. */
    public static boolean isAppForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager.RunningAppProcessInfo process = ownProcess(context);
        return process != null && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private static ActivityManager.RunningAppProcessInfo ownProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process;
                }
            }
        }
        return null;
    }

    /**
     * Whether the stored location (lat, lon as text) differs from the phone's current one. With no current location
     * (0, 0) there is nothing to update to; a stored location that is missing or not a number needs updating.
     */
    public static boolean needUpdateLocation(String lat, String lon, double currentLat, double currentLon) {
        if (currentLat == 0 && currentLon == 0) {
            return false;
        }
        try {
            return Math.abs(Double.parseDouble(lat) - currentLat) > LOCATION_EPSILON
                    || Math.abs(Double.parseDouble(lon) - currentLon) > LOCATION_EPSILON;
        } catch (NullPointerException | NumberFormatException e) {
            return true;
        }
    }
}
