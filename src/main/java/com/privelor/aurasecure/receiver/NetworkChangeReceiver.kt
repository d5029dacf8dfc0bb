/*
 * Logs connectivity changes, reporting whether NetworkUtil sees the device as not connected. It
 * takes no other action, and the class is open so it can be subclassed.
 */
package com.privelor.aurasecure.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.privelor.aurasecure.interfaces.NetworkUtil

open class NetworkChangeReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "NetworkChangeReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The status is queried before the action is checked, so it is read for every broadcast,
        // including unrelated ones.
        val status: Int = NetworkUtil.getConnectivityStatusString(context)

        if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action) {
            if (status == NetworkUtil.NOT_CONNECTED) {
                Log.i(TAG, "onReceive: force exit ")
            }
            else {
                Log.i(TAG, "onReceive:resume force exit ")
            }
        }
    }
}
