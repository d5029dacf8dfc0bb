/*
 * Sends an email verification code and checks one the user entered, both through the SDK user
 * instance.
 */
package com.privelor.tuya.Auth

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback

/**
 * Both methods report to the same callback, so the callback alone can't tell a send result from a
 * check result.
 */
class Verification(private val callback: IResultCallback) {
    fun getVerificationCode(email:String, countryCode:String, type: Int):IResultCallback{
        ThingHomeSdk.getUserInstance().sendVerifyCodeWithUserName(email,"", countryCode, type,callback)
        return callback
    }
    fun verifySentCode(email:String, countryCode:String, code:String, type: Int):IResultCallback{
        ThingHomeSdk.getUserInstance().checkCodeWithUserName(email,"",countryCode,code,type,callback)
        return callback
    }
}
