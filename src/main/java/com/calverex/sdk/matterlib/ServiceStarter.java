/*
 * A static helper that cannot be instantiated. It wraps Context.startService so that the refusals
 * it throws become a false result, with a warning logged.
 */
package com.calverex.sdk.matterlib;

import android.content.Context;
import android.content.Intent;

import com.calverex.smart.android.common.utils.L;

/**
 * Starts a service while the app is in the background, where Android may refuse it.
 */
public final class ServiceStarter {
    private static final String TAG = "thing_matter ServiceStarter";

    private ServiceStarter() {
    }

    /**
     * Returns false when the system refuses the start (background start limits).
     */
    public static boolean startInBackground(Context context, Intent intent) {
        try {
            // startService returns null when no matching service exists, which also gives false
            // here. A returned ComponentName gives true.
            return context.startService(intent) != null;
        } catch (IllegalStateException | SecurityException e) {
            L.w(TAG, "start service in background refused: " + e);
            return false;
        }
    }
}
