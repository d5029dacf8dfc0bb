/*
 * Creates an account and then signs the user in, reporting both steps on the same stringMessage as
 * TuyaResponse values tagged "REGISTRATION" or "LOGIN". Registration and login are separate calls,
 * and nothing in the registration callback starts the login, so whoever observes the REGISTRATION
 * success has to call login next. Login follows the same path as on the login screen: a stored FCM
 * token is registered for push before the LOGIN result is posted. On either step, code "0" with
 * "success" marks success.
 */
package com.privelor.aurasecure.ui.viewmodels

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.privelor.aurasecure.models.TuyaResponse
import com.privelor.aurasecure.singleton.ConsumableLivedata
import com.privelor.tuya.Auth.Login
import com.privelor.tuya.Auth.Register
import com.privelor.tuya.HomeModel
import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.android.user.api.IRegisterCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback

private const val TAG = "TuyaSetPasswordVM"

class TuyaSetPasswordVM(application: Application) : AndroidViewModel(application) {
    val stringMessage = ConsumableLivedata<TuyaResponse>(true)

    private var registrationCallback = object : IRegisterCallback {
        // The returned User is ignored here, and only the success tag is posted.
        override fun onSuccess(user: User?) {
            Log.i(TAG, "onSuccess: ")
            onCallbackStatus("0", "success", "REGISTRATION")
        }

        // If either the code or the message is null, no REGISTRATION result is posted.
        override fun onError(code: String?, error: String?) {
            if (code != null && error != null) {
                Log.i(TAG, "onError: ")
                onCallbackStatus(code, error, "REGISTRATION")
            }
        }
    }

    private var loginCallback = object : ILoginCallback {
        // With an FCM token stored, login success is reported only after push registration
        // succeeds. With none, the LOGIN success result is published directly.
        override fun onSuccess(user: User) {
            Log.i(TAG, "onSuccess: ")
            // Register the FCM token for push only when one is stored
            if (!TextUtils.isEmpty(HomeModel.getCurrentFCM(getApplication()))) {
                Log.i(TAG, "onSuccess: ")
                ThingHomeSdk.getPushInstance().registerDevice(
                    HomeModel.getCurrentFCM(getApplication()),
                    "fcm",
                    object : IResultCallback {
                        // The account is already signed in at this point, yet the push error is
                        // reported as a LOGIN failure.
                        override fun onError(code: String, error: String) {
                            Log.i(TAG, "onError: $code")
                            onCallbackStatus(code, error, "LOGIN")
                        }

                        override fun onSuccess() {
                            onCallbackStatus("0", "success", "LOGIN")
                            Log.i(TAG, "onSuccess: ")
                        }

                    })
            } else {
                onCallbackStatus("0", "success", "LOGIN")
            }
        }

        override fun onError(code: String, error: String) {
            Log.i(TAG, "onError: $code")
            onCallbackStatus(code, error, "LOGIN")
        }

    }

    /**
     * The parameters arrive email first but are passed to registerAccount country code first, so
     * keep that mapping if either signature changes.
     */
    fun register(
        email: String, countryCode: String, password: String,
        verificationCode: String
    ): IRegisterCallback? {
        return Register(registrationCallback).registerAccount(countryCode, email, password, verificationCode)
    }

    fun login(countryCode: String, email: String, password: String): ILoginCallback? {
        return Login(loginCallback).loginAccount(countryCode, email, password)

    }

     /**
      * Every result from both callbacks passes through here into stringMessage.
      */
     fun onCallbackStatus(code: String, status: String, callbackType: String) {
        Log.i(TAG, "onCallbackStatus: ")
        stringMessage.value = TuyaResponse(code, status, callbackType)
    }
}
