// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

/** A document being built or edited; Database.save writes it. */
public class MutableDocument extends Document {
    public MutableDocument(String id) {
        this(id, new MutableDictionary());
    }

    MutableDocument(String id, MutableDictionary content) {
        super(id, content);
    }

    @Override
    public MutableDictionary getDictionary(String key) {
        return content.getDictionary(key);
    }

    @Override
    public MutableArray getArray(String key) {
        return content.getArray(key);
    }

    public MutableDocument setString(String key, String value) {
        content.setString(key, value);
        return this;
    }

    public MutableDocument setInt(String key, int value) {
        content.setInt(key, value);
        return this;
    }

    public MutableDocument setLong(String key, long value) {
        content.setLong(key, value);
        return this;
    }

    public MutableDocument setBoolean(String key, boolean value) {
        content.setBoolean(key, value);
        return this;
    }

    public MutableDocument setDictionary(String key, Dictionary value) {
        content.setDictionary(key, value);
        return this;
    }

    public MutableDocument setArray(String key, Array value) {
        content.setArray(key, value);
        return this;
    }

    public MutableDocument remove(String key) {
        content.remove(key);
        return this;
    }

    /** Replaces all properties with those of the JSON object given. */
    public MutableDocument setJSON(String json) {
        content.setJSON(json);
        return this;
    }
}
