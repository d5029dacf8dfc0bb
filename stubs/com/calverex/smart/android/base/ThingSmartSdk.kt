// Stand-in for the device-cloud SDK's ThingSmartSdk: holds the app key and secret given to ThingHomeSdk.init.
// It checks no key (the stand-in cloud, ThingCloud, signs nothing) and makes none up.
package com.calverex.smart.android.base

object ThingSmartSdk {
    @JvmStatic
    var appkey: String? = null
        internal set

    @JvmStatic
    var appSecret: String? = null
        internal set
}
