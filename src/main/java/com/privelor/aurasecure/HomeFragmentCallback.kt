package com.privelor.aurasecure

import android.util.Log

import com.calverex.smart.sdk.api.IResultCallback

class HomeFragmentCallback : IResultCallback {
    /**
     * The callback of the error
     *
     * @param code  Error code
     * @param error Error description
     */
    override fun onError(code: String, error: String) {
        // Only the description is logged; the error code is not recorded.
        Log.i("HomeFragment", "onError: $error")
    }

    /**
     * The callback of the success
     */
    override fun onSuccess() {
        Log.i("HomeFragment", "onSuccess: ")
    }
}
