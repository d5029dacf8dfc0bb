/*
 * Asks the Verification helper to send a code to an email and posts the outcome on stringMessage
 * as a TuyaResponse tagged "SEND_VERIFICATION", with code "0" for success.
 */
package com.privelor.aurasecure.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.privelor.aurasecure.models.TuyaResponse
import com.privelor.aurasecure.singleton.ConsumableLivedata
import com.privelor.tuya.Auth.Verification
import com.calverex.smart.sdk.api.IResultCallback

private const val TAG = "TuyaRegisterVM"

class TuyaRegisterVM(application: Application) : AndroidViewModel(application) {
    val stringMessage = ConsumableLivedata<TuyaResponse>(true)
    private var callbackSendVerification = object : IResultCallback {
        override fun onSuccess() {
            onCallbackStatus("0", "success", "SEND_VERIFICATION")
        }

        // If the SDK passes a null code or message, nothing is posted, so observers get no result
        // for that failure.
        override fun onError(code: String?, error: String?) {
            if (code != null && error != null) {
                onCallbackStatus(code, error, "SEND_VERIFICATION")
            }
        }
    }

    /**
     * verificationType is forwarded unchanged, and the reply comes later through
     * callbackSendVerification.
     */
    fun sendCode(email: String, countryCode: String, verificationType: Int): IResultCallback? {
        return Verification(callbackSendVerification).getVerificationCode(email, countryCode, verificationType)
    }
     fun onCallbackStatus(code: String, status: String, callbackType: String) {
        stringMessage.value = TuyaResponse(code, status, callbackType)
    }
}
