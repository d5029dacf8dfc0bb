/*
 * Inspects the active network through ConnectivityManager. It uses NetworkCapabilities on API 23
 * and above and the deprecated NetworkInfo below that. Both checks return false when the service,
 * the active network or its details are unavailable.
 */
package com.calverex.smart.scene.execute

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

public object ExecuteNetUtils {
    fun isConnectedButNoInternet(context: Context): Boolean {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        if (connMgr == null) {
            return false
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connMgr.activeNetwork ?: return false
            val capabilities = connMgr.getNetworkCapabilities(network) ?: return false

            val hasNetwork = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            val isValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

            // True only when the network claims internet capability but the system has not
            // validated it. With INTERNET=true and VALIDATED=false the result is true, and with
            // both true it is false.
            return hasNetwork && !isValidated
        } else {
            @Suppress("DEPRECATION")
            val info = connMgr.activeNetworkInfo
            if (info == null || !info.isConnected) {
                return false
            }

            val isMobileOrWifi = info.type == ConnectivityManager.TYPE_MOBILE ||
                    info.type == ConnectivityManager.TYPE_WIFI
            val isConnecting = info.isConnectedOrConnecting

            return isMobileOrWifi && !isConnecting
        }
    }

    fun isConnectedViaWifi(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork ?: return false
            val capabilities = cm.getNetworkCapabilities(network) ?: return false
            // Counts any active network carrying a Wi-Fi transport, whether or not it has been
            // validated.
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        } else {
            @Suppress("DEPRECATION")
            val info = cm.activeNetworkInfo ?: return false
            // On older APIs the network must be both connected and of Wi-Fi type, so a network
            // that is still connecting returns false.
            return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
        }
    }
}
