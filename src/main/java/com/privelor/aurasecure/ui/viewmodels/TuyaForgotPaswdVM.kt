/*
 * Requests a verification code through Verification and publishes each outcome as a TuyaResponse
 * on stringMessage.
 */
package com.privelor.aurasecure.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.privelor.aurasecure.models.TuyaResponse
import com.privelor.aurasecure.singleton.ConsumableLivedata
import com.privelor.tuya.Auth.Verification
import com.calverex.smart.sdk.api.IResultCallback

private const val TAG = "TuyaForgotPaswdVM"

/**
 * Sends the password-reset code; the result is published on stringMessage with code "0" for
 * success and callbackType "SEND_VERIFICATION".
 */
class TuyaForgotPaswdVM(application: Application) : AndroidViewModel(application) {
    val stringMessage = ConsumableLivedata<TuyaResponse>(true)
    /**
     * One callback object serves every sendCode call, so each request's outcome lands on the same
     * stringMessage.
     */
    private var callbackSendVerification = object : IResultCallback {
        override fun onSuccess() {
            onCallbackStatus("0", "success", "SEND_VERIFICATION")
        }

        override fun onError(code: String?, error: String?) {
            // An error with a null code or message publishes nothing, so observers get no answer
            // for that request.
            if (code != null && error != null) {
                onCallbackStatus(code, error, "SEND_VERIFICATION")
            }
        }
    }

    fun sendCode(email: String, countryCode: String, verificationType: Int): IResultCallback? {
        // Returns whatever getVerificationCode returns; the outcome arrives later through the
        // callback.
        return Verification(callbackSendVerification).getVerificationCode(email, countryCode, verificationType)
    }

    fun onCallbackStatus(code: String, status: String, callbackType: String) {
        stringMessage.value = TuyaResponse(code, status, callbackType)
    }
}
