package com.privelor.aurasecure.services

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.privelor.aurasecure.R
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
            startForeground(3, getMyActivityNotification())
        }
        registerReceiver(networkChangeReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun getMyActivityNotification(): Notification {
        val channelId = "1000"
        val chan = NotificationChannel(channelId, "AuraSecure Service", NotificationManager.IMPORTANCE_NONE)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(chan)
        return Notification.Builder(this, channelId).setOngoing(true)
            .setContentTitle("AuraSecure Service")
            .setContentText("Watching the network connection")
            .setCategory(Notification.CATEGORY_SERVICE)
            .setSmallIcon(R.drawable.notification)
            .build()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        unregisterReceiver(networkChangeReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
