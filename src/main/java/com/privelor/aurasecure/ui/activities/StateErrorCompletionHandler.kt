/*
 * Completion callback with the same shape as the scenes handler: success saves the activity's
 * location if one is set. Failure hides progress and shows a fixed "Failed to save!" message,
 * discarding the error text. One second later, through the main looper, it hides the popup's
 * progress and brings the save button back, enabled.
 */
package com.privelor.aurasecure.ui.activities

import android.os.Handler
import android.os.Looper
import android.view.View
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.enable

class StateErrorCompletionHandler(private val activity: SelectLocationActivity) : CompletionHandler{

    override fun onSuccess() {
        activity.location?.let { activity.saveLocation(it) }
    }

    override fun onError(error: String) {
        activity.runOnUiThread {
            activity.progressDialog.hideProgress()
            ShowPopUp().confirmMessege(activity, "Failed to save!")
            Handler(Looper.getMainLooper()).postDelayed({
                ShowPopUp().hideProgress()
                activity.saveb?.enable(true)
                activity.saveb?.visibility = View.VISIBLE
            }, 1000)
        }

    }
}
