// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

/** Read side of a JSON array. */
public class Array {
    final ArrayList<Object> list = new ArrayList<>();

    Array() {
    }

    public int count() {
        return list.size();
    }

    public Object getValue(int index) {
        return list.get(index);
    }

    public String getString(int index) {
        Object value = list.get(index);
        return value instanceof String ? (String) value : null;
    }

    public Dictionary getDictionary(int index) {
        Object value = list.get(index);
        return value instanceof Dictionary ? (Dictionary) value : null;
    }

    public MutableArray toMutable() {
        return (MutableArray) JsonValues.copy(this);
    }

    @SuppressWarnings("unchecked")
    public List<Object> toList() {
        return (List<Object>) JsonValues.toPlain(this);
    }

    public String toJSON() {
        return JsonValues.toJsonString(this);
    }

    @Override
    public String toString() {
        return toJSON();
    }
}
