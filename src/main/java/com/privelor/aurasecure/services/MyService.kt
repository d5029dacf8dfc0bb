package com.privelor.aurasecure.services

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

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
            startForeground(1, serviceNotification("AuraSecure is running"))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null
}
