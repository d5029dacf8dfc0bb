/* Stand-in for the outside SIP library's account holder (not served): it keeps one account, empty until set. */
package com.privelor.aurasecure.ui.fragments

object SipNgTest {

    private var current: SipAccountInfo? = SipAccountInfo("", SipAccountInfoParam("", "", "", "", "", ""))

    fun getAccount(): SipAccountInfo? = current

    fun setAccount(account: SipAccountInfo) {
        current = account
    }
}
