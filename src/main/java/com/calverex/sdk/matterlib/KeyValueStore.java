/*
 * Static string accessors over one private SharedPreferences file of the application that
 * ThingSmartSdk holds. The getString/putString pair simply calls get/put. The instance form exists
 * only to reach Store, which lists the file's keys.
 */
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

    /**
     * The application's preferences are looked up again on every call, so ThingSmartSdk must
     * already hold its application before first use.
     */
    private static SharedPreferences preferences() {
        return ThingSmartSdk.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        // Gives null for a key that was never written or has been removed.
        return preferences().getString(key, null);
    }

    public static void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }

    public static String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void clear() {
        // Removes every key in this file, including keys written by other users of the store.
        preferences().edit().clear().apply();
    }

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    /**
     * Declared after getInstance, but static initialisation finishes before any call to
     * getInstance, so it never returns null.
     */
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    /**
     * The store itself, for listing its keys.
     */
    public final Store mMMKV = new Store();

    /**
     * Holds no state. Every call reads the same preferences file.
     */
    public static final class Store {
        public String[] allKeys() {
            // Returns a snapshot of the keys. Later writes don't change the array.
            return preferences().getAll().keySet().toArray(new String[0]);
        }
    }
}
