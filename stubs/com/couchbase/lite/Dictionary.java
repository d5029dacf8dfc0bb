// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Read side of a JSON object: keys keep their insertion order. */
public class Dictionary {
    final LinkedHashMap<String, Object> map = new LinkedHashMap<>();

    Dictionary() {
    }

    public int count() {
        return map.size();
    }

    public List<String> getKeys() {
        return new ArrayList<>(map.keySet());
    }

    public boolean contains(String key) {
        return map.containsKey(key);
    }

    public Object getValue(String key) {
        return map.get(key);
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * Only the int, boolean, string, dictionary and array getters exist here; Couchbase Lite also
     * offers getLong, getDouble, getDate and getBlob.
     */
    public int getInt(String key) {
        return JsonValues.asInt(map.get(key));
    }

    public boolean getBoolean(String key) {
        return JsonValues.asBoolean(map.get(key));
    }

    public Dictionary getDictionary(String key) {
        Object value = map.get(key);
        return value instanceof Dictionary ? (Dictionary) value : null;
    }

    public Array getArray(String key) {
        Object value = map.get(key);
        return value instanceof Array ? (Array) value : null;
    }

    public MutableDictionary toMutable() {
        return (MutableDictionary) JsonValues.copy(this);
    }

    public String toJSON() {
        return JsonValues.toJsonString(this);
    }

    @Override
    public String toString() {
        return toJSON();
    }
}
