package com.privelor.aurasecure.services

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.privelor.aurasecure.receiver.NetworkChangeReceiver

private const val TAG = "NetworkService"

/**
 * Foreground service started by MyApplication: while it runs, NetworkChangeReceiver hears the
 * connectivity changes (from API 24 a CONNECTIVITY_CHANGE receiver must be registered at run time).
 */
class NetworkService : Service() {
    private val networkChangeReceiver = NetworkChangeReceiver()

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "onCreate: ")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(3, serviceNotification("Watching the network connection"))
        }
        registerReceiver(networkChangeReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        unregisterReceiver(networkChangeReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
