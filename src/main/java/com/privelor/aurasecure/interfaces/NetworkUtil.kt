package com.privelor.aurasecure.interfaces

import android.content.Context
import android.net.ConnectivityManager

/**
 * Connectivity of the phone as a number: 0 not connected, 1 Wi-Fi, 2 mobile or other.
 */
object NetworkUtil {
    const val NOT_CONNECTED = 0
    const val WIFI = 1
    const val MOBILE = 2

    fun getConnectivityStatusString(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        if (info == null || !info.isConnected) return NOT_CONNECTED
        return if (info.type == ConnectivityManager.TYPE_WIFI) WIFI else MOBILE
    }
}
