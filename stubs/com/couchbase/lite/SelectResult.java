// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

/** One selected column: a top-level property of each document. */
public final class SelectResult {
    final String property;

    private SelectResult(String property) {
        this.property = property;
    }

    public static SelectResult property(String property) {
        return new SelectResult(property);
    }
}
