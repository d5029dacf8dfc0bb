/*
 * Runs a MyWebSocketServer on port 7555, the port MDNSBroadcastServer advertises, inside a
 * foreground service. onCreate promotes it to the foreground with the same channel and
 * notification id as the mDNS service. The first onStartCommand creates and starts the server, and
 * later commands reuse it. onDestroy stops it; the server and service_state fields carry the state
 * between these callbacks.
 */
package com.privelor.aurasecure.services.Gateway

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.privelor.aurasecure.R

private const val TAG = "WebSocketBroadcastServe"

class WebSocketBroadcastServer : Service(){
    private var instance: MDNSBroadcastServer? = null
    private var manager: NotificationManager? = null
    var server: MyWebSocketServer? = null
    var service_state = false

    @TargetApi(Build.VERSION_CODES.O)
    private fun startMyOwnForeground() {
        startForeground(1, getMyActivityNotification())
    }
    @TargetApi(Build.VERSION_CODES.O)
    private fun getMyActivityNotification(): Notification? {
        val channelId = "1000"
        val channelName: String = "AuraSecure Service"
        val chan = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE)
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager!!.createNotificationChannel(chan)
        val notificationBuilder = Notification.Builder(this, channelId)
        return notificationBuilder.setOngoing(true)
            .setContentText("This is required to receive notifications/calls while in background")
            .setContentTitle("AuraSecure Service")
            .setCategory(Notification.CATEGORY_SERVICE)
            .setSmallIcon(R.drawable.notification)
            .build()
    }
    val isReady: Boolean
        get() = instance != null

    override fun onBind(intent: Intent): IBinder {
       TODO("Return the communication channel to the service.")
    }

    override fun onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground()
        } else {
            startForeground(1, Notification())
        }
        service_state = true
        Log.i(TAG, "onCreate: ")
        super.onCreate()
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy: ")
        service_state = false
        // Only a service that received a start command has a server; one destroyed before that has
        // nothing to stop.
        if(server != null)
            server!!.stop()
        this.stopForeground(true)
        this.stopSelf()
        super.onDestroy()
    }

    /**
     * Unlike MDNSBroadcastServer, which restarts itself, this service stops when its task is
     * removed, and onDestroy then stops the server.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The first start command assigns a server instance to the field; later ones reuse it.
        if (server == null) {
            server = MyWebSocketServer(7555)
            server!!.start()
        }
        Log.i(TAG, "onStartCommand: size of connections " + server!!.connections.size)
        Log.i(TAG, "onStartCommand: ")
        // The default result is START_STICKY, so after a kill the system recreates the service;
        // the new object has a null server, and this method creates a fresh one.
        return super.onStartCommand(intent, flags, startId)
    }

    fun WserverService() {}

}
