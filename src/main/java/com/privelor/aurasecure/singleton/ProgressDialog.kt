/*
 * Wraps one KProgressHUD reference. showProgress builds and shows a non-cancellable, dimmed
 * spinner labelled "Please Wait", optionally with a detail line, and hideProgress dismisses it.
 */
package com.privelor.aurasecure.singleton

import android.content.Context
import com.kaopiz.kprogresshud.KProgressHUD

class ProgressDialog {
    private var kProgressHUD:KProgressHUD?=null
    fun showProgress(context: Context) {
        // A HUD that is still showing is dismissed before the reference is replaced, so it is not
        // left on screen.
        hideProgress()
        kProgressHUD=KProgressHUD.create(context)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please Wait")
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
    }
    fun showProgress(context: Context,title:String) {
        kProgressHUD=KProgressHUD.create(context)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please Wait")
            .setDetailsLabel(title)
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
    }

    /**
     * The reference is cleared only if the HUD was showing, and a HUD that is not showing stays
     * referenced.
     */
    fun hideProgress() {
        if(kProgressHUD!=null){
            if(kProgressHUD?.isShowing!!){
                kProgressHUD!!.dismiss()
                kProgressHUD=null
            }

        }
    }
}
