// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

/** SELECT properties FROM database: one result row per document. */
public final class QueryBuilder {
    private QueryBuilder() {
    }

    public static Select select(SelectResult... results) {
        return new Select(results);
    }
}
