// Stand-in for the device-cloud SDK's ThingSmartSdk: holds the application, app key and secret given to ThingHomeSdk.init,
// and hands out the SDK's event bus (EventBus's default bus).
// It checks no key (the stand-in cloud, ThingCloud, signs nothing) and makes none up.
package com.calverex.smart.android.base

import android.app.Application
import de.greenrobot.event.EventBus

object ThingSmartSdk {
    @JvmStatic
    var application: Application? = null
        internal set

    @JvmStatic
    var appkey: String? = null
        internal set

    @JvmStatic
    var appSecret: String? = null
        internal set

    @JvmStatic
    fun getEventBus(): EventBus = EventBus.getDefault()
}
