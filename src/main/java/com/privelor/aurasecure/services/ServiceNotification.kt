package com.privelor.aurasecure.services

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import com.privelor.aurasecure.R

/**
 * The ongoing notification a foreground service of the app shows (channel "1000", "AuraSecure
 * Service"), with [text] saying what the service does.
 */
@TargetApi(Build.VERSION_CODES.O)
fun Service.serviceNotification(text: String): Notification {
    val channelId = "1000"
    val chan = NotificationChannel(channelId, "AuraSecure Service", NotificationManager.IMPORTANCE_NONE)
    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(chan)
    return Notification.Builder(this, channelId).setOngoing(true)
        .setContentTitle("AuraSecure Service")
        .setContentText(text)
        .setCategory(Notification.CATEGORY_SERVICE)
        .setSmallIcon(R.drawable.notification)
        .build()
}
