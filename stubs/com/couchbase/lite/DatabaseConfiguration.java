// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

public class DatabaseConfiguration {
    private String directory;

    public DatabaseConfiguration() {
        directory = CouchbaseLite.getDefaultDirectory();
    }

    public DatabaseConfiguration setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public String getDirectory() {
        return directory;
    }
}
