// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

/**
 * A dictionary that is edited in place: a dictionary or array set into it is kept by reference, so
 * later edits of that child show in this one.
 */
public class MutableDictionary extends Dictionary {
    public MutableDictionary() {
    }

    @Override
    public MutableDictionary getDictionary(String key) {
        return (MutableDictionary) super.getDictionary(key);
    }

    @Override
    public MutableArray getArray(String key) {
        return (MutableArray) super.getArray(key);
    }

    public MutableDictionary setString(String key, String value) {
        map.put(key, value);
        return this;
    }

    public MutableDictionary setInt(String key, int value) {
        map.put(key, value);
        return this;
    }

    public MutableDictionary setLong(String key, long value) {
        map.put(key, value);
        return this;
    }

    public MutableDictionary setBoolean(String key, boolean value) {
        map.put(key, value);
        return this;
    }

    public MutableDictionary setDictionary(String key, Dictionary value) {
        map.put(key, value);
        return this;
    }

    public MutableDictionary setArray(String key, Array value) {
        map.put(key, value);
        return this;
    }

    public MutableDictionary remove(String key) {
        map.remove(key);
        return this;
    }

    /** Replaces the whole content with the JSON object given. */
    public MutableDictionary setJSON(String json) {
        MutableDictionary parsed = JsonValues.parseObject(json);
        map.clear();
        map.putAll(parsed.map);
        return this;
    }
}
