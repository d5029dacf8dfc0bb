/*
 * Single-method callback interface receiving an id and a data string.
 */
package com.privelor.auradatabase.interfaces;

public interface CouchDbChangeListener {
    void dbChangeListener(String id, String data);
}
