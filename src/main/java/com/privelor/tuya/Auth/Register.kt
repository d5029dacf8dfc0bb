/*
 * Registers an email account with a verification code through the SDK user instance and reports to
 * the constructor's callback.
 */
package com.privelor.tuya.Auth

import android.util.Log
import com.calverex.smart.android.user.api.IRegisterCallback
import com.calverex.smart.home.sdk.ThingHomeSdk

/**
 * File-private tag; Register logs under it unqualified.
 */
private const val TAG = "Register"

class Register(private val registerCallback: IRegisterCallback) {
    fun registerAccount(countryCode:String, email:String, password:String, verificationCode:String):IRegisterCallback{
        // Only the country code and email are logged; the password and verification code stay out
        // of the log.
        Log.i(TAG, "registerAccount: $countryCode $email")
        val user = ThingHomeSdk.getUserInstance()
        user.registerAccountWithEmail(countryCode, email, password, verificationCode, registerCallback);

        return registerCallback
    }
}
