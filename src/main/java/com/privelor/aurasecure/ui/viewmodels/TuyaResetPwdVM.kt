/*
 * Resets an account password using an emailed verification code through the ResetPassword helper.
 * The outcome is posted on stringMessage as a TuyaResponse tagged "RESET_PASSWORD", and code "0"
 * with "success" means the reset went through.
 */
package com.privelor.aurasecure.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.privelor.aurasecure.models.TuyaResponse
import com.privelor.aurasecure.singleton.ConsumableLivedata
import com.privelor.tuya.Auth.ResetPassword
import com.calverex.smart.android.user.api.IResetPasswordCallback

private const val TAG = "TuyaResetPwdVM"

class TuyaResetPwdVM(application: Application) : AndroidViewModel(application) {
    val stringMessage = ConsumableLivedata<TuyaResponse>(true)
    private var resetPasswordCallback = object : IResetPasswordCallback {
        override fun onSuccess() {
            onCallbackStatus("0", "success", "RESET_PASSWORD")
        }

        // A failure with a null code or message is dropped without posting anything, so observers
        // never learn of it.
        override fun onError(code: String?, error: String?) {
            if (code != null && error != null) {
                onCallbackStatus(code, error, "RESET_PASSWORD")
            }
        }
    }

    /**
     * This call is asynchronous, so callers should watch stringMessage for the result rather than
     * rely on the returned value.
     */
    fun resetPassword(
        email: String, countryCode: String,
        password: String, verificationCode: String
    ): IResetPasswordCallback? {
        return ResetPassword(resetPasswordCallback).resetPwd(email, countryCode, password, verificationCode)
    }

     fun onCallbackStatus(code: String, status: String, callbackType: String) {
        stringMessage.value = TuyaResponse(code, status, callbackType)
    }
}
