// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

import java.util.List;

/** A document as read from the database: an id and its JSON properties. */
public class Document {
    private final String id;
    final MutableDictionary content;

    Document(String id, MutableDictionary content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    /** A copy to edit; the read document stays as it was. */
    public MutableDocument toMutable() {
        return new MutableDocument(id, content.toMutable());
    }

    public int count() {
        return content.count();
    }

    public List<String> getKeys() {
        return content.getKeys();
    }

    public boolean contains(String key) {
        return content.contains(key);
    }

    public Object getValue(String key) {
        return content.getValue(key);
    }

    public String getString(String key) {
        return content.getString(key);
    }

    public int getInt(String key) {
        return content.getInt(key);
    }

    public boolean getBoolean(String key) {
        return content.getBoolean(key);
    }

    public Dictionary getDictionary(String key) {
        return content.getDictionary(key);
    }

    public Array getArray(String key) {
        return content.getArray(key);
    }

    public String toJSON() {
        return content.toJSON();
    }

    @Override
    public String toString() {
        return "Document{" + id + ": " + content.toJSON() + "}";
    }
}
