// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

/** One row: the selected columns, by index or by property name. */
public class Result {
    private final String[] keys;
    private final Object[] values;
    private final boolean[] present;

    Result(String[] keys, Object[] values, boolean[] present) {
        this.keys = keys;
        this.values = values;
        this.present = present;
    }

    public boolean contains(String key) {
        int index = indexOf(key);
        return index >= 0 && present[index];
    }

    public Dictionary getDictionary(int index) {
        return values[index] instanceof Dictionary ? (Dictionary) values[index] : null;
    }

    public Dictionary getDictionary(String key) {
        int index = indexOf(key);
        return index < 0 ? null : getDictionary(index);
    }

    public String getString(int index) {
        return values[index] instanceof String ? (String) values[index] : null;
    }

    public String getString(String key) {
        int index = indexOf(key);
        return index < 0 ? null : getString(index);
    }

    public String toJSON() {
        MutableDictionary row = new MutableDictionary();
        for (int i = 0; i < keys.length; i++) {
            if (present[i]) {
                row.map.put(keys[i], values[i]);
            }
        }
        return row.toJSON();
    }

    private int indexOf(String key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
