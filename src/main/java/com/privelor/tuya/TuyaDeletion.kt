/*
 * Removes a device by id through an SDK device instance; the result reaches the constructor's
 * callback, which is returned immediately.
 */
package com.privelor.tuya

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDevice

class TuyaDeletion(private val callback: IResultCallback){


    fun removeTuyaDevice(device_id:String): IResultCallback {
        val mDevice: IThingDevice = ThingHomeSdk.newDeviceInstance(device_id)
        mDevice.removeDevice(callback)
        return callback
    }
}
