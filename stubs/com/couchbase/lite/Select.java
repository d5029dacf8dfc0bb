// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

public class Select {
    private final SelectResult[] results;

    Select(SelectResult[] results) {
        this.results = results;
    }

    public From from(DataSource dataSource) {
        return new From(results, dataSource);
    }
}
