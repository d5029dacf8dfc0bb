// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

public interface Query {
    ResultSet execute() throws CouchbaseLiteException;
}
