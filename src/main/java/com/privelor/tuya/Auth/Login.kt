/*
 * Signs a user in by email through the SDK user instance; the outcome reaches the constructor's
 * callback, which is also returned.
 */
package com.privelor.tuya.Auth

import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.home.sdk.ThingHomeSdk

class Login(private val callback:ILoginCallback) {
    fun loginAccount(countryCode:String, email:String, password:String):ILoginCallback{
        val user = ThingHomeSdk.getUserInstance()
        user.loginWithEmail(countryCode, email, password, callback)
        return callback
    }
}
