package com.privelor.aurasecure.singleton

import android.content.Context
import android.util.Log

private const val TAG = "TuyaUpdateState"

/**
 * Singleton that passes device status strings to tuyamodelconverter.statusconverter and logs them;
 * getInstance always returns this object.
 */
object TuyaUpdateState {
    private var instance: TuyaUpdateState? = this

    fun getInstance(): TuyaUpdateState? {
        if (instance == null) {
            instance = this
        }
        return instance
    }

    /*
    *  Update the device state handler
    *  */
    fun updateStatusChange(devId: String?, dpStr: String?, context: Context) {
        // Exceptions from the conversion are printed, not rethrown, and they skip the log line.
        try {
           tuyamodelconverter.statusconverter(devId,dpStr,context)
            Log.i(TAG, "updateStatusChange: $devId  $dpStr")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
