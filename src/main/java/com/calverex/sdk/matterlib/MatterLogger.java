/*
 * Writes each message to L at once and also keeps it in one static list shared by all callers. The
 * list is written as a single record only by flush. clearLog throws the kept lines away without
 * writing them.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import com.calverex.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * The Matter pairing's step log: each line under its tag, also kept for the current pairing
 * (cleared when one starts) until flush writes it out as one record.
 */
public final class MatterLogger {
    private static final String TAG = "thing_matter_pair_log";
    /**
     * Guarded by the class lock, because keep, flush and clearLog are static synchronized methods.
     * It grows until flush or clearLog is called.
     */
    private static final List<String> lines = new ArrayList<>();

    private MatterLogger() {
    }

    public static void log(String tag, String message) {
        L.i(tag, message);
        // The message reaches L even if flush is never called.
        keep(tag, message);
    }

    public static void info(String tag, String message) {
        log(tag, message);
    }

    /**
     * The same as log, but written at debug level. The kept line looks the same either way.
     */
    public static void debug(String tag, String message) {
        L.d(tag, message);
        keep(tag, message);
    }

    public static synchronized void clearLog() {
        lines.clear();
    }

    public static synchronized void flush() {
        if (!lines.isEmpty()) {
            // All kept lines are joined with newlines into one L entry under this class's tag,
            // then cleared. An empty list writes nothing.
            L.i(TAG, TextUtils.join("\n", lines));
            lines.clear();
        }
    }

    private static synchronized void keep(String tag, String message) {
        // Each kept line is stored as "tag: message".
        lines.add(tag + ": " + message);
    }
}
