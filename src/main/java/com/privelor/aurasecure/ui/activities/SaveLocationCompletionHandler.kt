/*
 * Completion callback for a save step. On success it saves the activity's current location if one
 * is set. On failure, on the UI thread, it hides progress, restores the save button and shows the
 * error text in a popup.
 */
package com.privelor.aurasecure.ui.activities

import android.view.View
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.enable

class SaveLocationCompletionHandler(private val activity: SelectLocationActivity) : CompletionHandler {
       override fun onSuccess() {
            activity.location?.let { activity.saveLocation(it) }
        }

        override fun onError(error: String) {
            activity.runOnUiThread {
                activity.progressDialog.hideProgress()
                activity.saveb?.visibility = View.VISIBLE
                activity.saveb?.enable(true)
                ShowPopUp().errorDialog(error, activity)
            }
        }

    }
