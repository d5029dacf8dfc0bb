// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

/** The rows of one query run, read once in order. */
public class ResultSet implements Iterable<Result> {
    private final Iterator<Result> rows;

    ResultSet(List<Result> rows) {
        this.rows = rows.iterator();
    }

    /** The next row, or null after the last. */
    public Result next() {
        return rows.hasNext() ? rows.next() : null;
    }

    @Override
    public Iterator<Result> iterator() {
        return rows;
    }
}
