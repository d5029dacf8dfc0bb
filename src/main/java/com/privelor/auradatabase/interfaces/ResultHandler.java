/*
 * Package-private callback reporting success with a boolean flag, or failure with an exception.
 */
package com.privelor.auradatabase.interfaces;

interface ResultHandler<T> {
    void onSuccess(boolean downloadedFromCloud);
    void onFailure(Exception exception);
}
