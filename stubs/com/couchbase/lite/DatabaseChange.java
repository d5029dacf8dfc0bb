// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

import java.util.List;

/** The ids of the documents one save or delete changed. */
public class DatabaseChange {
    private final Database database;
    private final List<String> documentIDs;

    DatabaseChange(Database database, List<String> documentIDs) {
        this.database = database;
        this.documentIDs = documentIDs;
    }

    public Database getDatabase() {
        return database;
    }

    public List<String> getDocumentIDs() {
        return documentIDs;
    }
}
