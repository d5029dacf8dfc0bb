/*
 * Asks the SDK home manager to create a home, named by the caller or by a fixed default, passing
 * 0.0, 0.0, "BLR" and an empty ArrayList. The result reaches the constructor's callback, which
 * each method also returns at once.
 */
package com.privelor.tuya

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback

import java.util.ArrayList

class CreateHome(private val callback: IThingHomeResultCallback) {

    fun addHome(location:String): IThingHomeResultCallback {
        ThingHomeSdk.getHomeManagerInstance()
            .createHome(location, 0.0, 0.0,
                "BLR", ArrayList(),
                callback)
        return callback
    }

    fun addDefaultHome(): IThingHomeResultCallback {
        ThingHomeSdk.getHomeManagerInstance()
            .createHome("Aura", 0.0, 0.0,
                "BLR", ArrayList(),
                callback)
        return callback
    }

}
