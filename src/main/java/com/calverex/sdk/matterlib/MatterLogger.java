package com.calverex.sdk.matterlib;

import com.calverex.smart.android.common.utils.L;

/**
 * The Matter pairing's step log: each line under its tag.
 */
public final class MatterLogger {
    private MatterLogger() {
    }

    public static void log(String tag, String message) {
        L.i(tag, message);
    }
}
