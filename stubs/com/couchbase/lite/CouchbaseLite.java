// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

import android.content.Context;

import java.io.File;

/** Remembers the app's files dir, the default directory of a DatabaseConfiguration. */
public final class CouchbaseLite {
    private static File defaultDirectory;

    private CouchbaseLite() {
    }

    public static void init(Context context) {
        defaultDirectory = context.getFilesDir();
    }

    static String getDefaultDirectory() {
        if (defaultDirectory == null) {
            throw new IllegalStateException("Call CouchbaseLite.init(context) before using a database");
        }
        return defaultDirectory.getAbsolutePath();
    }
}
