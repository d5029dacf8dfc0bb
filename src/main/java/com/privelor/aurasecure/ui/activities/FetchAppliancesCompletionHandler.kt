/*
 * Completion callback for fetching a location's appliances on SelectLocationActivity. On success
 * it moves on to fetching scenes for the same location id. On failure it hides the progress
 * dialog, restores the save button and shows the error text in a popup.
 */
package com.privelor.aurasecure.ui.activities

import android.util.Log
import android.view.View
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.enable

private const val TAG = "SelectLocationActivity"

class FetchAppliancesCompletionHandler(private val activity: SelectLocationActivity, private val locationId: String) :
    CompletionHandler {


    override fun onSuccess() {
        Log.i(TAG, "onSuccess: ")
        activity.fetchScenesDB(locationId)
    }

    override fun onError(error: String) {
        // The UI work runs on the main thread; the save button is shown and enabled again so the
        // user can retry.
        activity.runOnUiThread {
            activity.progressDialog.hideProgress()
            activity.saveb?.visibility = View.VISIBLE
            activity.saveb?.enable(true)
            val showPopUp = ShowPopUp()
            showPopUp.errorDialog(error, activity)
        }
    }

}
