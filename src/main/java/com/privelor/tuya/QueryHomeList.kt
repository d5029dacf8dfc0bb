/*
 * Starts an asynchronous home-list query on the SDK home manager and returns the same callback
 * that will receive the result.
 */
package com.privelor.tuya

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback

class QueryHomeList {

    fun queryHome(callback: IThingGetHomeListCallback): IThingGetHomeListCallback {
        ThingHomeSdk.getHomeManagerInstance()
                .queryHomeList(callback)
        return callback
    }
}
