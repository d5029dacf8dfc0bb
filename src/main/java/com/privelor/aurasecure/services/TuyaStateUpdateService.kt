package com.privelor.aurasecure.services

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.privelor.aurasecure.singleton.TuyaUpdateState
import com.privelor.tuya.HomeModel
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.sdk.api.IDevListener
import com.calverex.smart.sdk.api.IThingDevice

private const val TAG = "TuyaStateUpdateService"

/**
 * Foreground service that listens to every device of the current Tuya home and feeds each dp
 * update into the app state through TuyaUpdateState. Started on login and at start-up when a
 * current home is set; stopped on logout.
 */
class TuyaStateUpdateService : Service() {
    private val devices = ArrayList<IThingDevice>()

    private val devListener = object : IDevListener {
        override fun onDpUpdate(devId: String?, dpStr: String?) {
            Log.i(TAG, "onDpUpdate: $devId $dpStr")
            TuyaUpdateState.updateStatusChange(devId, dpStr, applicationContext)
        }

        override fun onRemoved(devId: String?) {
            Log.i(TAG, "onRemoved: $devId")
        }

        override fun onStatusChanged(devId: String?, online: Boolean) {
            Log.i(TAG, "onStatusChanged: $devId $online")
        }

        override fun onNetworkStatusChanged(devId: String?, status: Boolean) {
        }

        override fun onDevInfoUpdate(devId: String?) {
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(2, serviceNotification("Keeping device states up to date"))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val homeId = HomeModel.getCurrentHome(this)
        // 0 means no current home: nothing to listen to.
        if (homeId == 0L) {
            stopSelf()
            return START_NOT_STICKY
        }
        ThingHomeSdk.newHomeInstance(homeId).getHomeDetail(object : IThingHomeResultCallback {
            override fun onSuccess(bean: HomeBean?) {
                unregisterAll()
                bean?.deviceList?.forEach {
                    val device = ThingHomeSdk.newDeviceInstance(it.devId)
                    device.registerDevListener(devListener)
                    devices.add(device)
                }
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                Log.i(TAG, "onError: $errorCode $errorMsg")
            }
        })
        return START_STICKY
    }

    private fun unregisterAll() {
        devices.forEach { it.onDestroy() }
        devices.clear()
    }

    override fun onDestroy() {
        unregisterAll()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
