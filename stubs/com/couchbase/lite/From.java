// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

public class From implements Query {
    private final SelectResult[] results;
    private final DataSource dataSource;

    From(SelectResult[] results, DataSource dataSource) {
        this.results = results;
        this.dataSource = dataSource;
    }

    /** Reads every document now; a row holds only the selected properties the document has. */
    @Override
    public ResultSet execute() throws CouchbaseLiteException {
        List<Result> rows = new ArrayList<>();
        for (Document document : dataSource.database.getAllDocuments()) {
            String[] keys = new String[results.length];
            Object[] values = new Object[results.length];
            boolean[] present = new boolean[results.length];
            for (int i = 0; i < results.length; i++) {
                keys[i] = results[i].property;
                present[i] = document.contains(keys[i]);
                values[i] = document.getValue(keys[i]);
            }
            rows.add(new Result(keys, values, present));
        }
        return new ResultSet(rows);
    }
}
