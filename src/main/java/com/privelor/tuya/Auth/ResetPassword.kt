/*
 * Resets an email account's password with a verification code and reports to the constructor's
 * callback.
 */
package com.privelor.tuya.Auth

import com.calverex.smart.android.user.api.IResetPasswordCallback
import com.calverex.smart.home.sdk.ThingHomeSdk

class ResetPassword(private val resetCallback: IResetPasswordCallback) {
    fun resetPwd(email:String, countryCode:String, password:String, verificationCode:String):IResetPasswordCallback{
        // The SDK call takes countryCode first and the code before the password, unlike resetPwd's
        // own parameter order.
        ThingHomeSdk.getUserInstance().resetEmailPassword(countryCode,email,verificationCode,password,resetCallback)
        return resetCallback
    }

}
