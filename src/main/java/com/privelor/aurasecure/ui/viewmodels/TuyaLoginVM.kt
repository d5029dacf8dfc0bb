/*
 * Signs a user in through the Login helper and posts each outcome on stringMessage as a
 * TuyaResponse tagged "LOGIN". When an FCM token is stored, a successful sign-in first registers
 * that token with the push service, and the LOGIN result is posted from that registration's
 * callback. Code "0" with status "success" marks success, and errors carry the SDK's code and
 * message.
 */
package com.privelor.aurasecure.ui.viewmodels

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.privelor.aurasecure.models.TuyaResponse
import com.privelor.aurasecure.singleton.ConsumableLivedata
import com.privelor.tuya.Auth.Login
import com.privelor.tuya.HomeModel
import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback

private const val TAG = "TuyaLoginVM"

class TuyaLoginVM(application: Application) : AndroidViewModel(application) {
    /**
     * Observers read results here, and each TuyaResponse holds a code, status text and an
     * operation tag.
     */
    val stringMessage = ConsumableLivedata<TuyaResponse>(true)
    /**
     * One callback instance is reused for every login call this view model makes.
     */
    private var loginCallback = object : ILoginCallback {
        // With no FCM token stored, a successful login publishes the LOGIN success result directly.
        override fun onSuccess(user: User) {
            // Register the FCM token for push only when one is stored
            if (!TextUtils.isEmpty(HomeModel.getCurrentFCM(getApplication()))) {
                ThingHomeSdk.getPushInstance().registerDevice(
                    HomeModel.getCurrentFCM(getApplication()),
                    "fcm",
                    object : IResultCallback {
                        // The account sign-in has already succeeded by this point, yet the push
                        // error code and message are posted under LOGIN, so observers see a failed
                        // login.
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
     * Starts an asynchronous sign-in whose result arrives later on stringMessage; the return value
     * is whatever loginAccount hands back.
     */
    fun login(countryCode: String, email: String, password: String): ILoginCallback? {
        return Login(loginCallback).loginAccount(countryCode, email, password)
    }

     fun onCallbackStatus(code: String, status: String, callbackType: String) {
        stringMessage.value = TuyaResponse(code, status, callbackType)
    }
}
