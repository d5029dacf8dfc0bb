/* Stand-in for the outside SIP library's account settings (not served): the members RegisterSipUser uses. */
package com.privelor.aurasecure.ui.fragments

data class SipAccountInfoParam(
    val id: String,
    val registrarUri: String,
    val proxyUri: String,
    val realm: String,
    val userName: String,
    val password: String
)

data class SipAccountInfo(val activationCode: String, val param: SipAccountInfoParam)
