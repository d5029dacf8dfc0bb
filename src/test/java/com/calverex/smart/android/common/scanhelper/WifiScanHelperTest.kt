/*
 * Runs WifiScanHelper twice: once without permissions, where the callback gets an error, and once
 * with the Wi-Fi and location permissions granted and scan results planted in the shadow
 * WifiManager. The second scan reports only after the scan-results broadcast is sent and the main
 * looper runs. The beans are then checked for SSID, band type, order and BSSID.
 */
package com.calverex.smart.android.common.scanhelper

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean
import com.calverex.smart.sdk.api.IThingDataCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowScanResult

/**
 * A Wi-Fi scan through WifiScanHelper: the system's scan results come back sorted into 2.4G-only,
 * 5G-only and dual-band networks; without the permissions the scan is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WifiScanHelperTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Keeps whatever the helper last reported: the list on success, or only the error code on
     * failure.
     */
    private class Result : IThingDataCallback<List<WifiScanBean>> {
        var beans: List<WifiScanBean>? = null
        var error: String? = null
        override fun onSuccess(result: List<WifiScanBean>) { beans = result }
        override fun onError(errorCode: String, errorMessage: String) { error = errorCode }
    }

    @Test
    fun scanSortsNetworksByBand() {
        val refused = Result()
        WifiScanHelper.getInstance().startScanWithType(app, 5, false, refused)
        // This is checked right after the call, without draining the looper, so the refusal is
        // delivered synchronously.
        assertEquals(WifiScanHelper.ERROR_CODE_NO_PERMISSION, refused.error)

        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // 2412, 2437 and 2462 MHz are 2.4 GHz channels, and 5180 and 5745 MHz are 5 GHz ones. So
        // "home" is heard on both bands, "iot" only on 2.4 GHz and "fast" only on 5 GHz, and the
        // entry with an empty SSID is not expected back.
        shadowOf(wifi).setScanResults(listOf(
            ShadowScanResult.newInstance("home", "aa:00", "", -40, 2437),
            ShadowScanResult.newInstance("home", "aa:01", "", -60, 5180),
            ShadowScanResult.newInstance("iot", "bb:00", "", -50, 2412),
            ShadowScanResult.newInstance("fast", "cc:00", "", -70, 5745),
            ShadowScanResult.newInstance("", "dd:00", "", -30, 2462)))
        val result = Result()
        WifiScanHelper.getInstance().startScanWithType(app, 5, false, result)
        // Nothing else in this test sends the scan-results broadcast, so it is sent here with the
        // updated flag set before the result is awaited.
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true))
        val deadline = System.currentTimeMillis() + 5000
        while (result.beans == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        // Types 1, 2 and 3 match 2.4G-only, 5G-only and dual-band in the planted data, and the
        // list comes back in that order with the empty-SSID result dropped.
        assertEquals(listOf("iot" to 1, "fast" to 2, "home" to 3), result.beans!!.map { it.ssid to it.type })
        // The dual-band bean carries the BSSID of the 2.4 GHz result, aa:00, not the 5 GHz aa:01.
        assertEquals("aa:00", result.beans!!.last().bssid)
    }
}
