/*
 * Abstract result handler: a caller receives either the typed result or an error message string.
 */
package com.privelor.aurasecure.Api;

public abstract class Callback<T> {

    public abstract void returnResult(T result);

    public abstract void returnError(String errorMsg);
}
