/*
 * Callback pair for an operation's outcome: success carries no data, failure carries an error
 * message.
 */
package com.privelor.auradatabase.interfaces

interface CompletionHandler {

    fun onSuccess()

    fun onError(error:String)
}
