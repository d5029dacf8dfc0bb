// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

/** An array edited in place; a dictionary added to it is kept by reference. */
public class MutableArray extends Array {
    public MutableArray() {
    }

    @Override
    public MutableDictionary getDictionary(int index) {
        return (MutableDictionary) super.getDictionary(index);
    }

    public MutableArray addDictionary(Dictionary value) {
        list.add(value);
        return this;
    }

    public MutableArray remove(int index) {
        list.remove(index);
        return this;
    }

    /** Replaces the whole content with the JSON array given. */
    public MutableArray setJSON(String json) {
        MutableArray parsed = JsonValues.parseArray(json);
        list.clear();
        list.addAll(parsed.list);
        return this;
    }
}
