package com.privelor.aurasecure.receiver

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.privelor.aurasecure.services.TuyaStateUpdateService
import com.privelor.aurasecure.singleton.ReadGlobalVariables

private const val TAG = "OnRebootReceiver"

/**
 * After a reboot, starts again the services the app keeps running: the local MQTT connection to
 * the controller and the Tuya state listener (each stops itself when it has nothing to connect to).
 */
class OnRebootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        Log.i(TAG, "onReceive: boot completed")
        val appContext = context.applicationContext
        ReadGlobalVariables.startMqttLocalService(appContext)
        if (!isMyServiceRunning(TuyaStateUpdateService::class.java, appContext)) {
            val tuyaIntent = Intent(appContext, TuyaStateUpdateService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.startForegroundService(tuyaIntent)
            } else {
                appContext.startService(tuyaIntent)
            }
        }
    }

    companion object {
        @JvmStatic
        fun isMyServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                if (serviceClass.name == service.service.className) {
                    return true
                }
            }
            return false
        }
    }
}
