// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

/** A save overwrites whatever revision the file holds. */
public enum ConcurrencyControl {
    /**
     * Couchbase Lite also offers FAIL_ON_CONFLICT; this stub has only this constant, and its save
     * ignores the argument anyway.
     */
    LAST_WRITE_WINS
}
