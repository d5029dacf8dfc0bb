/*
 * Forwards to L at debug level under the caller's tag. Unlike MatterLogger, it keeps nothing.
 */
package com.calverex.sdk.matterlib;

import com.calverex.smart.android.common.utils.L;

/**
 * Debug log of the Matter controller's certificates and values.
 */
public final class MatterLog {
    private MatterLog() {
    }

    public static void log(String tag, String message) {
        L.d(tag, message);
    }
}
