package com.privelor.aurasecure.ui.fragments

import android.content.Context
import com.privelor.aurasecure.R

/** Keeps the verified SIP credentials under the keys LinphoneService registers with. */
object AuthSharedPreference {

    fun setCallingCredentials(context: Context, credentials: AuraCallingCredentials) {
        context.getSharedPreferences(context.getString(R.string.preference_file_key), 0).edit()
            .putString("sip-username", credentials.id)
            .putString("sip-password", credentials.password)
            .putString("sip-domain", credentials.domain)
            .putString("sip-port", credentials.port)
            .apply()
    }
}
