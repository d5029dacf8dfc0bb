/*
 * Completion handler for removing a favourite that only logs the outcome and changes no state.
 */
package com.privelor.aurasecure.ui.fragments

import android.util.Log
import com.privelor.auradatabase.interfaces.CompletionHandler

class FavouritesRemoveCallback : CompletionHandler {
    override fun onError(error: String) {
        Log.i("ScenesFragment", "onError: $error")
    }

    override fun onSuccess() {
        Log.i("ScenesFragment", "onSuccess: ")
    }
}
