/*
 * Exercises the SDK's Matter plugin under Robolectric. Each test feeds hand-built BLE
 * advertisements into the shadow scanner, records what its listener hears into a list, and
 * compares the whole list with the expected events. The @Before step initialises the home SDK and
 * turns the shadow Bluetooth adapter on with scan and connect permissions, so every test starts
 * with a usable radio. advertise only works once the code under test has started a scan, because
 * it delivers its result to the one callback registered with the shadow scanner. Discovery,
 * setup-code pairing, a discriminator scan, third-party activation and a command to an offline
 * device are each checked through their found or error callbacks.
 */
package com.calverex.sdk.matterlib

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.calverex.sdk.blescan.ScanLeBean
import com.calverex.sdk.matter.ThingMatterPlugin
import com.calverex.sdk.matter.discover.BluetoothHelper
import com.calverex.sdk.matter.activator.IDynamicDiscoveryListener
import com.calverex.sdk.matter.activator.SetupPayload
import com.calverex.sdk.matter.api.IMatterActivatorListener
import com.calverex.sdk.matter.control.ThingMatterController
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean
import com.calverex.smart.sdk.api.MatterDiscoveryCallback
import com.calverex.smart.sdk.bean.DiscoveryResult
import com.calverex.smart.sdk.enums.DiscoveryCapability
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.ThingMatterDiscovery
import com.privelor.aurasecure.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Matter discovery and pairing through the SDK's Matter plugin, on the device-cloud and Matter
 * controller stand-ins: a device advertising over BLE is found and its product asked of the cloud;
 * pairing with a setup code finds it and connects to it; a command goes only to a device on the network.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MatterPairingTest {
    /**
     * The test application's context, used both to initialise the SDK and to reach the Robolectric
     * shadows of the adapter and the permissions.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The adapter comes from the Bluetooth system service; the tests set state on its shadow and
     * inject scan results through its bluetoothLeScanner's shadow.
     */
    private val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    @Before
    fun bluetoothOn() {
        // The SDK is initialised before each test, ahead of any plugin, manager or controller call
        // the test makes.
        ThingHomeSdk.init(app, "YOUR_APP_KEY", "YOUR_APP_SECRET")
        // STATE_ON makes the shadow adapter report Bluetooth as enabled to the code under test.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        // Both runtime Bluetooth permissions are granted up front, so permission checks in the
        // scan and connect paths see them as held.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }

    /**
     * A Matter commissioning advertisement (service data 0xFFF6: opcode, discriminator 0xF00, vendor
     * 0xFFF1, product 0x8001) of a device that also advertises the SDK maker's service (0xFD50).
     */
    private fun advertise(address: String) {
        // The two arrays are concatenated into one raw record and read by
        // ScanRecord.parseFromBytes. Each leading length byte must therefore equal the count of
        // bytes that follow it in its own structure: 11 and 4 here match the 11 and 4 bytes after
        // them.
        val matter = byteArrayOf(11, 0x16, 0xF6.toByte(), 0xFF.toByte(), 0, 0x00, 0x0F, 0xF1.toByte(), 0xFF.toByte(), 0x01, 0x80.toByte(), 0)
        val maker = byteArrayOf(4, 0x16, 0x50, 0xFD.toByte(), 0)
        // single() throws unless exactly one scan callback is registered, so advertise also checks
        // that the code under test has started one scan and no more.
        val callback = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single()
        // Callback type 1 is ScanSettings.CALLBACK_TYPE_ALL_MATCHES. The device is built from the
        // given address, with an RSSI of -50 and a timestamp of 0.
        callback.onScanResult(1, ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(matter + maker), -50, 0))
    }

    @Test
    fun aDeviceAdvertisingOverBleIsFoundAndItsProductAskedOfTheCloud() {
        // Both outcomes go into one list, so the later equality check also proves that onFound was
        // never called.
        val errors = mutableListOf<String>()
        val activator = ThingMatterPlugin().discoveryActivatorInstance
        activator.startDiscovery(object : IDynamicDiscoveryListener {
            override fun onFound(discovery: ThingMatterDiscovery) { errors.add("found") }
            override fun onError(errorCode: String, errorMessage: String) { errors.add(errorCode) }
        })
        // The same address advertises twice. The single expected error below shows that the second
        // report does not lead to a second product query.
        advertise("AA:BB:CC:DD:EE:10")
        advertise("AA:BB:CC:DD:EE:10")
        // Nobody is signed in, so the cloud refuses the product query; the device is asked about once.
        waitFor("the product query") { errors.isNotEmpty() }
        assertEquals(listOf("USER_SESSION_INVALID"), errors)
        // Stopping discovery must unregister the scan callback, which the empty set of shadow
        // scanner callbacks confirms.
        activator.stopDiscovery()
        assertEquals(emptySet<Any>(), shadowOf(adapter.bluetoothLeScanner).scanCallbacks)
    }

    @Test
    fun pairingFindsTheSetupCodesDeviceOverBleAndTimesOutConnectingToIt() {
        val events = mutableListOf<String>()
        // The payload asks for discriminator 0xF00, the value advertise puts in the advertisement,
        // and adds BLE as an allowed discovery method.
        val payload = SetupPayload().apply {
            discriminator = SetupPayload.Discriminator().apply { value = 0xF00 }
            discoveryCapabilities.add(DiscoveryCapability.BLE)
        }
        ThingMatterPlugin().matterDevActivatorInstance.startDiscover(payload, 10_000, 1000, object : MatterDiscoveryCallback {
            override fun onFound(isThingDevice: Boolean, deviceType: MatterDeviceTypeEnum) { events.add("found $isThingDevice $deviceType") }
            override fun onDiscovered(discoveryResult: DiscoveryResult) { events.add("discovered") }
            override fun onError(errorCode: String, errorMessage: String) { events.add("$errorCode $errorMessage") }
        })
        advertise("AA:BB:CC:DD:EE:11")
        // The device is found and the phone connects to it over BLE; no device answers, so pairing times out.
        waitFor("the pairing's end") { events.size >= 2 }
        // The events arrive in order: the found report first, then the connect timeout error. The
        // wait needs two events because the found report alone would end it too early.
        assertEquals(listOf("found true UN_KNOW", "3007 connectDevice timeout"), events)
    }

    @Test
    fun aScanForTheSetupCodesDiscriminatorReportsTheAdvertisingDevice() {
        val events = mutableListOf<String>()
        // The helper is given the same discriminator as the advertisement and reports a match
        // through DeviceScanCallback.
        BluetoothHelper.INSTANCE.getBluetoothDevice(0xF00, false, 10_000, object : DeviceScanCallback {
            override fun onDeviceFound(scanLeBean: ScanLeBean) { events.add(scanLeBean.device.address) }
            override fun onScanFailed(errorCode: Int) { events.add("failed $errorCode") }
        })
        advertise("AA:BB:CC:DD:EE:12")
        waitFor("the scan's report") { events.isNotEmpty() }
        // Only the address is recorded, so this list shows exactly one match and no scan failure.
        assertEquals(listOf("AA:BB:CC:DD:EE:12"), events)
    }

    @Test
    fun aThirdPartyDevicesActivationTheCloudRefusesIsReported() {
        val errors = mutableListOf<String>()
        // The manager is reached through getInstance, so the listener set here is the one
        // stopActivator later tears down.
        ThingMatterActivatorManager.getInstance().setActivatorListener(object : IMatterActivatorListener {
            override fun onActivatorSuccess(deviceBean: DeviceBean) { errors.add("active") }
            override fun onError(errorCode: String, errorMessage: String) { errors.add("$errorCode $errorMessage") }
        })
        // In decimal, 32769, 65521 and 3840 are 0x8001, 0xFFF1 and 0xF00, the product, vendor and
        // discriminator of the advertisement; no advertisement is sent in this test.
        ThingMatterActivatorManager.getInstance().activateThirdMatterDevice(1000, "32769", "65521", 3840, ThingMatterDeviceBean())
        waitFor("the activation's end") { errors.isNotEmpty() }
        // Code 3017 arrives through onError, and the list equality proves that onActivatorSuccess
        // did not run.
        assertEquals(listOf("3017 Device active failed"), errors)
        ThingMatterActivatorManager.getInstance().stopActivator()
    }

    @Test
    fun aCommandToAMatterDeviceNotOnTheNetworkIsRefused() {
        val errors = mutableListOf<String>()
        // init is called on the same controller instance before sendDps uses it.
        ThingMatterController.INSTANCE.init()
        // Device m-1 is never discovered or paired in this test, so the command is answered with
        // 3027 instead of being sent.
        ThingMatterController.INSTANCE.sendDps(DeviceBean().apply { devId = "m-1" }, """{"1":true}""", object : IResultCallback {
            override fun onError(code: String, error: String) { errors.add("$code $error") }
            override fun onSuccess() { errors.add("sent") }
        })
        waitFor("the answer") { errors.isNotEmpty() }
        assertEquals(listOf("3027 device is offline"), errors)
    }
}
