// Stand-in for the BLE library's BluetoothUtils: sendBroadcast only, sent from the application that
// initialised ThingHomeSdk.
package com.calverex.sdk.blelib.utils

import android.content.Intent
import com.calverex.smart.home.sdk.ThingCloud

object BluetoothUtils {
    @JvmStatic
    fun sendBroadcast(intent: Intent) {
        ThingCloud.context?.sendBroadcast(intent)
    }
}
