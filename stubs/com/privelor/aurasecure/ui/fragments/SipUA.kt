/*
 * Stand-in for the outside SIP library's user agent (native SIP stack, not served). Its account test
 * first checks the account's activation code with the library's licence server; this stand-in, like a
 * licence server stand-in, always refuses it, so no account registers. Callbacks come on the main looper.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Handler
import android.os.Looper

class SipUA private constructor() {

    interface AccountStatusTestCallBack {
        fun onRegistered(accountId: String?)
        fun onRegistering(reregisteringCount: Int)
        fun onStatus(status: String?)
        fun onError(errorMsg: String?)
    }

    fun sipAccountTest(callBack: AccountStatusTestCallBack) {
        val account = SipNgTest.getAccount()
        Handler(Looper.getMainLooper()).post {
            if (account == null) {
                callBack.onError("No account")
            } else {
                callBack.onStatus("Checking activation code")
                callBack.onError("Activation code refused")
            }
        }
    }

    companion object {
        private val instance = SipUA()

        @JvmStatic
        fun getInstance(): SipUA = instance
    }
}
