package com.privelor.aurasecure.ui.fragments

/** SIP calling credentials entered in RegisterSipUser, kept by AuthSharedPreference once verified. */
data class AuraCallingCredentials(val id: String, val password: String, val port: String, val domain: String)
