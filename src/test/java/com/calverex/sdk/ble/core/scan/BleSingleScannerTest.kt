/*
 * Runs BleSingleScanner under Robolectric with a shadow Bluetooth adapter, feeds scan results
 * straight into the registered scan callback and advances the main looper past the timeout. The
 * listener records each event as text, so one list comparison checks order, contents and the stop
 * reason.
 */
package com.calverex.sdk.ble.core.scan

import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calverex.sdk.ble.core.bean.BLEScanDevBean
import com.calverex.smart.android.ble.api.LeScanSetting
import com.calverex.smart.android.ble.api.ScanType
import com.calverex.smart.home.sdk.ThingHomeSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * A single-device BLE scan through BleSingleScanner: the SDK devices advertising are reported once
 * each, other advertisers not, and the scan stops when its time is up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleSingleScannerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** An advertisement with service data 0xFD50: flags, device type, uuid. */
    private fun advert(flags: Int, type: Int, uuid: String): ByteArray {
        // One advertising structure: the leading byte counts the bytes after it, so for
        // "uuid-lamp" it is 5 + 9 = 14.
        val data = byteArrayOf(0x16, 0x50, 0xFD.toByte(), flags.toByte(), type.toByte()) + uuid.toByteArray()
        return byteArrayOf(data.size.toByte()) + data
    }

    @Test
    fun devicesAreReportedOnceAndTheScanTimesOut() {
        ThingHomeSdk.init(app, "YOUR_APP_KEY", "YOUR_APP_SECRET")
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setState(android.bluetooth.BluetoothAdapter.STATE_ON)
        val events = mutableListOf<String>()
        // The 1000 ms timeout matches the looper advance below.
        BleSingleScanner.getInstance().startScanWith(LeScanSetting.Builder().setTimeout(1000).addScanType(ScanType.SINGLE).build(),
            object : BlueScanResponse {
                override fun onScanStart() { events.add("start") }
                override fun onResult(bean: BLEScanDevBean) { events.add("${bean.devUuId} ${bean.deviceType} ${bean.isBind} ${bean.address}") }
                override fun onScanStop(reason: String) { events.add(reason) }
            })
        // single() also checks that the scanner registered exactly one callback.
        val callback = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single()
        fun seen(address: String, record: ByteArray) = callback.onScanResult(1,
            ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(record), -50, 0))
        seen("AA:BB:CC:DD:EE:01", advert(1, 5, "uuid-lamp"))
        // The same address again must not produce a second result.
        seen("AA:BB:CC:DD:EE:01", advert(1, 5, "uuid-lamp"))
        // Only a flags structure, without the service data, so it is not reported.
        seen("AA:BB:CC:DD:EE:02", byteArrayOf(2, 0x01, 0x06))
        // Flags 0 here against 1 for the lamp; the expected isBind values are false and true.
        seen("AA:BB:CC:DD:EE:03", advert(0, 7, "uuid-plug"))
        // Advancing the clock by the timeout fires the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))

        assertEquals(listOf("start", "uuid-lamp 5 true AA:BB:CC:DD:EE:01", "uuid-plug 7 false AA:BB:CC:DD:EE:03",
            "SCAN_TIMEOUT_OR_ERROR"), events)
        // After the timeout the scan callback is unregistered.
        assertEquals(emptySet<Any>(), shadowOf(adapter.bluetoothLeScanner).scanCallbacks)
    }
}
