package com.privelor.aurasecure.services

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.privelor.aurasecure.R

private const val TAG = "MyService"

/**
 * The app's foreground service, started by MyApplication and SplashActivity at launch: it keeps
 * the process in the foreground (and so the sockets and listeners of the app alive) and is
 * restarted by the system if killed.
 */
class MyService : Service() {

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "onCreate: ")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, getMyActivityNotification())
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun getMyActivityNotification(): Notification {
        val channelId = "1000"
        val chan = NotificationChannel(channelId, "AuraSecure Service", NotificationManager.IMPORTANCE_NONE)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(chan)
        return Notification.Builder(this, channelId).setOngoing(true)
            .setContentTitle("AuraSecure Service")
            .setContentText("AuraSecure is running")
            .setCategory(Notification.CATEGORY_SERVICE)
            .setSmallIcon(R.drawable.notification)
            .build()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null
}
