/*
 * Completion callback for creating the location database; both outcomes only write a log line
 * under the activity's tag and change no UI.
 */
package com.privelor.aurasecure.ui.activities

import android.util.Log
import com.privelor.auradatabase.interfaces.CompletionHandler

private const val TAG = "SelectLocationActivity"

class CreateDbWithLocationCompletionHandler : CompletionHandler{
    override fun onSuccess() {
        Log.i(TAG, "onSuccess: ")
    }

    override fun onError(error: String) {
        Log.i(TAG, "onError: " + error)
    }

}
