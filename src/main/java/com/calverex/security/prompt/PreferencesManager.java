/*
 * Keeps long and string values by key in a private SharedPreferences file named "prompt". Writes
 * use apply, so they are queued and written to disk asynchronously. Reads return the caller's
 * default when the key is absent.
 */
package com.calverex.security.prompt;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    private final SharedPreferences sp;

    public PreferencesManager(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("prompt", Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }


    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }


    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }


    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

}
