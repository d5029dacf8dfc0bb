package com.calverex.sdk.matterlib;

import android.content.Context;
import android.content.SharedPreferences;

import com.calverex.smart.android.base.ThingSmartSdk;

/**
 * The Matter stack's key-value store: strings kept under their keys in the app's private
 * preferences, so they outlive a restart.
 */
public final class KeyValueStore {
    private static final String NAME = "thing_matter_kv";

    private KeyValueStore() {
    }

    private static SharedPreferences preferences() {
        return ThingSmartSdk.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        return preferences().getString(key, null);
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
