/*
 * Completion callback for storing the downloaded locations document; both outcomes only log, and
 * the error text is not included.
 */
package com.privelor.aurasecure.ui.activities

import android.util.Log
import com.privelor.auradatabase.interfaces.CompletionHandler

private const val TAG = "SelectLocationActivity"

class LocationsSaveCompletionHandler : CompletionHandler {
    override fun onSuccess() {
        Log.i(TAG, "onSuccess: ")
    }

    override fun onError(error: String) {
        Log.i(TAG, "onError: ")
    }

}
