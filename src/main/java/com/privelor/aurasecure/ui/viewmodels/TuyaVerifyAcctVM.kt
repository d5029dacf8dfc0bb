/*
 * Handles the two steps of account verification: sendCode asks for a code to be emailed, and
 * verify checks the code the user entered. Each step has its own callback and tag,
 * "SEND_VERIFICATION" or "VERIFY_CODE", so observers of the single stringMessage can tell which
 * step a TuyaResponse belongs to. Code "0" means success.
 */
package com.privelor.aurasecure.ui.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.privelor.aurasecure.models.TuyaResponse
import com.privelor.aurasecure.singleton.ConsumableLivedata
import com.privelor.tuya.Auth.Verification
import com.calverex.smart.sdk.api.IResultCallback

private const val TAG = "TuyaVerifyAcctVM"

class TuyaVerifyAcctVM(application: Application) : AndroidViewModel(application) {
    val stringMessage = ConsumableLivedata<TuyaResponse>(true)

    /**
     * A failure with a null code or message posts nothing, both here and in callbackResult.
     */
    private var callbackSendVerification = object : IResultCallback {
        override fun onSuccess() {
            onCallbackStatus("0", "success", "SEND_VERIFICATION")
               Log.i(TAG, "onSuccess: send verification ")
        }

        override fun onError(code: String?, error: String?) {
            if (code != null && error != null) {
                Log.i(TAG, "onError: "+error)
                onCallbackStatus(code, error, "SEND_VERIFICATION")
            }
        }
    }
    /**
     * Only verify uses this callback, and each call builds a new Verification helper around it.
     */
    private var callbackResult = object : IResultCallback {
        override fun onSuccess() {
            onCallbackStatus("0", "success", "VERIFY_CODE")
            Log.i(TAG, "onSuccess: verify code ")
        }

        override fun onError(code: String?, error: String?) {
            if (code != null && error != null) {
                onCallbackStatus(code, error, "VERIFY_CODE")
                Log.i(TAG, "onError: "+error)
            }
        }
    }

    fun sendCode(email: String, countryCode: String, verificationType: Int) : IResultCallback? {
        return Verification(callbackSendVerification).getVerificationCode(email, countryCode, verificationType)
    }

    /**
     * The outcome arrives asynchronously under VERIFY_CODE, and the return value is whatever
     * verifySentCode gives back.
     */
    fun verify(email: String, countryCode: String, verificationCode: String, type: Int) : IResultCallback? {
        return  Verification(callbackResult).verifySentCode(email, countryCode, verificationCode, type)
    }

     fun onCallbackStatus(code: String, status: String, callbackType: String) {
        stringMessage.value = TuyaResponse(code, status, callbackType)
    }
}
