/*
 * Walks the pairing screens from SelectNode through the search and Fill_Node_Details with devices
 * registered on ThingCloud. It then checks the endpoint stored in the "appliances" document and,
 * for the light, that a control command reaches the device's data point. The @Before hook runs in
 * a fixed order: device-cloud user, default home made current, stored location for the signed-in
 * user, Wi-Fi connection info, app process, then BottomActivity. Helpers push SelectNode with
 * floor and room arguments, wait for each screen, lay out lists so their rows exist and find
 * stored endpoints by name.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Application
import android.net.wifi.WifiManager
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.home.sdk.ThingCloud
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.google.gson.Gson
import com.privelor.auradatabase.DatabaseManager
import com.privelor.aurasecure.BottomActivity
import com.privelor.aurasecure.R
import com.privelor.aurasecure.models.EndpointFloorKeys
import com.privelor.aurasecure.singleton.CheckProtocol
import com.privelor.tuya.CreateHome
import com.privelor.tuya.HomeModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration
import com.privelor.aurasecure.waitFor
import com.privelor.aurasecure.signedInUser
import com.privelor.aurasecure.deviceCloudUser
import com.privelor.aurasecure.storedLocation
import com.privelor.aurasecure.startAppProcess

/**
 * Device pairing through the real screens in the main screen's container, from SelectNode
 * (where SelectFloorRoom("tuya") leads) to the device stored in the location's appliances, on the
 * device-cloud stand-in's network.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TuyaPairingTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var main: BottomActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Signed in to the app's cloud (the location's documents are uploaded on each save). */
    private fun cloudAccount(): String {
        // storedLocation takes this user's sub, so the location's documents belong to the
        // signed-in account.
        val client = signedInUser(app)
        return client.userSub
    }

    @Before
    fun signedInWithAHomeAndALocation() {
        // The device-cloud user is set before the home is created. onSuccess makes the new home
        // current through HomeModel, and onError fails the test with the message.
        deviceCloudUser(app, "eve@example.com")
        CreateHome(object : IThingHomeResultCallback {
            override fun onSuccess(bean: HomeBean) = HomeModel.setCurrentHome(app, bean.homeId)
            override fun onError(errorCode: String?, errorMsg: String?) = fail(errorMsg)
        }).addDefaultHome()
        // Lets the home callback run before the location is stored.
        idle()
        storedLocation(app, "eve@example.com", cloudAccount())
        idle()
        // The Wi-Fi info has SSID "home" and a frequency of 2437 and is set as the WifiManager's
        // connection info, so the Wi-Fi page sees a connected network.
        val wifi = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("home"); shadowOf(it).setFrequency(2437) }
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)
        startAppProcess(app)
        main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
        idle()
    }

    private fun screen() = main.supportFragmentManager.findFragmentById(R.id.settings_detail_container)

    private fun <T : Fragment> on(type: Class<T>): T {
        waitFor(type.simpleName) { type.isInstance(screen()) && screen()!!.view != null }
        return type.cast(screen())!!
    }

    /** SelectNode as SelectFloorRoom("tuya") opens it, for floor 1, room 1. */
    private fun selectNode(kind: Int) {
        // The arguments are the protocol and the floor and room as Gson JSON of
        // EndpointFloorKeys("1", "1"); the stored endpoint's floor and roomname come from here.
        val node = SelectNode().apply {
            arguments = bundleOf("protocol" to "tuya", "floorRoomList" to Gson().toJson(EndpointFloorKeys("1", "1")))
        }
        // kind is the row tapped in SelectNode's list. Row 0 leads to SelectWifi, row 1 to
        // DiscoveryDevice and row 3 to WifiBLESubDevices in these tests.
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, node).addToBackStack(null).commit()
        click(on(SelectNode::class.java).requireView().findViewById(R.id.rv), kind)
    }

    private fun row(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        // Waits until the adapter has more than position items, with a missing adapter counted as
        // 0. The list is then measured and laid out at 1080x1920 so that row holders exist; the !!
        // fails if the row lies beyond that area.
        waitFor("row $position") { (list.adapter?.itemCount ?: 0) > position }
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!
    }

    private fun click(list: RecyclerView, position: Int) {
        row(list, position).itemView.performClick()
        idle()
    }

    /** ShowNodes -> Fill_Node_Details: the first found device is named and saved. */
    private fun nameAndSave(name: String) {
        // Taps the first found device, types the name into the first detail row's name field and
        // saves. It then waits until the container leaves Fill_Node_Details, which is how a
        // successful save shows.
        click(on(ShowNodes::class.java).requireView().findViewById(R.id.rv_nodes), 0)
        val fill = on(Fill_Node_Details::class.java).requireView()
        row(fill.findViewById(R.id.recyclerview), 0).itemView.findViewById<EditText>(R.id.name).setText(name)
        fill.findViewById<Button>(R.id.save).performClick()
        waitFor("the save") { screen() !is Fill_Node_Details }
    }

    private fun pairOverWifi(device: DeviceBean, name: String) {
        // The device is registered before the search, so the search finds it; without this the
        // search ends on the time-out screen, as the later test shows.
        ThingCloud.plugIn(device)
        selectNode(0)
        val wifi = on(SelectWifi::class.java).requireView()
        wifi.findViewById<EditText>(R.id.password).setText("wifi-pw")
        // btn takes the typed Wi-Fi password and starts the search, which leads to ShowNodes.
        wifi.findViewById<Button>(R.id.btn).performClick()
        nameAndSave(name)
    }

    /** The location's stored endpoint of that name. */
    private fun endpoint(name: String): JSONObject {
        // Parses the stored "appliances" document and returns the first endpoint with that name;
        // if none has it, the AssertionError lists all the endpoints.
        val endpoints = JSONObject(DatabaseManager.getInstance().getDoc("appliances")).getJSONObject("endpoints")
        return endpoints.keys().asSequence().map { endpoints.getJSONObject(it) }.firstOrNull { it.optString("name") == name }
            ?: throw AssertionError("no endpoint $name in $endpoints")
    }

    /**
     * A DeviceBean with id, name, local key and category, and data point "20" (switch_led,
     * boolean, read-write) linked to the standard function switch_led. The control test checks
     * data point "20", so the power command must map onto it.
     */
    private fun device(devId: String, category: String) = DeviceBean().apply {
        this.devId = devId
        name = "Device $devId"
        localKey = "key-$devId"
        productStandardConfig.category = category
        schemaMap["20"] = SchemaBean().also { it.id = "20"; it.code = "switch_led"; it.type = "obj"; it.mode = "rw"; it.property = """{"type":"bool"}""" }
        productStandardConfig.functionSchemaList.add(DeviceBean.FunctionSchema().also {
            it.standardCode = "switch_led"
            it.valueRange = """{"type":"bool"}"""
            it.relationDpIdMaps = mapOf("switch_led" to 20)
        })
    }

    /**
     * Category "wg2" with the ZigBee and Sig Mesh gateway flags; the tests expect it stored with
     * type "Gateway".
     */
    private fun gateway(devId: String) = device(devId, "wg2").apply { isZigBeeWifi = true; isSigMeshWifi = true }

    @Test
    fun wifiLightIsPairedNamedPlacedAndTakesCommands() {
        pairOverWifi(device("lamp-1", "dj"), "Desk lamp")

        val lamp = endpoint("Desk lamp")
        // Category "dj" is expected to give type "Light"; floor and room keys are the "1" and "1"
        // passed to SelectNode.
        assertEquals("Light", lamp.getString("type"))
        assertEquals("1", lamp.getString("floor"))
        assertEquals("1", lamp.getString("roomname"))
        // Power "1" sent to the stored endpoint's id must set data point "20" to true on the
        // device cloud's copy of lamp-1.
        CheckProtocol().controlDevice("""{"control":{"${lamp.getString("id")}":{"function":"power","value":"1"}}}""")
        idle()
        assertEquals(true, ThingHomeSdk.getDataInstance().getDeviceBean("lamp-1")!!.dps["20"])
    }

    @Test
    fun bleDeviceIsPairedIntoTheHome() {
        // Registered with "ble", then found through row 1 (DiscoveryDevice); tapping the first
        // result pairs it, which is polled because it finishes asynchronously.
        ThingCloud.plugIn(device("ble-1", "dj"), "ble")
        selectNode(1)
        click(on(DiscoveryDevice::class.java).requireView().findViewById(R.id.rvlist), 0)
        waitFor("the pairing") { ThingHomeSdk.getDataInstance().getDeviceBean("ble-1") != null }
        assertTrue(ThingHomeSdk.getDataInstance().getDeviceBean("ble-1")!!.isBluetooth)
    }

    @Test
    fun zigbeeSubDeviceIsPairedUnderAStoredGateway() {
        // The gateway is paired and stored first, because the sub-device screen lists the stored
        // gateways and "Hub" must be row 0.
        pairOverWifi(gateway("gw-1"), "Hub")
        assertEquals("Gateway", endpoint("Hub").getString("type"))

        // Registered as "zigbee" and paired through row 3, under the chosen gateway; the tests
        // expect type "Light" for category "dj" here too.
        ThingCloud.plugIn(device("sub-1", "dj"), "zigbee")
        selectNode(3)
        val gateways = on(WifiBLESubDevices::class.java).requireView().findViewById<RecyclerView>(R.id.rv_gateway)
        assertEquals("Hub", row(gateways, 0).itemView.findViewById<TextView>(R.id.itemname).text)
        click(gateways, 0)
        nameAndSave("Porch light")
        assertEquals("Light", endpoint("Porch light").getString("type"))
        assertNotNull(ThingHomeSdk.getDataInstance().getDeviceBean("sub-1"))
    }

    @Test
    fun aSearchThatFindsNothingEndsOnTheTimeOutScreen() {
        // Nothing is registered, so the search finds no device.
        selectNode(0)
        val wifi = on(SelectWifi::class.java).requireView()
        wifi.findViewById<EditText>(R.id.password).setText("wifi-pw")
        wifi.findViewById<Button>(R.id.btn).performClick()
        on(FragmentSerchingDevice::class.java)
        // Moves the main-looper clock 101 seconds and runs the delayed tasks that fall due; the
        // test expects the time-out screen after that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101))
        on(TimedOutFragment::class.java)
    }

    @Test
    fun wifiDetailsAndDeviceNamesAreChecked() {
        selectNode(0)
        val wifi = on(SelectWifi::class.java).requireView()
        // Submitting with an empty password sets the field's error and stays on SelectWifi.
        wifi.findViewById<Button>(R.id.btn).performClick()
        idle()
        assertEquals("Password Field is Empty", wifi.findViewById<EditText>(R.id.password).error)
        assertTrue(screen() is SelectWifi)

        // Registered only now, after the refused attempt, so the second submit can find it.
        ThingCloud.plugIn(device("lamp-2", "dj"))
        wifi.findViewById<EditText>(R.id.password).setText("wifi-pw")
        wifi.findViewById<Button>(R.id.btn).performClick()
        click(on(ShowNodes::class.java).requireView().findViewById(R.id.rv_nodes), 0)
        // Saving with the name left blank is refused: the screen stays on Fill_Node_Details and
        // the endpoints object stays "{}".
        on(Fill_Node_Details::class.java).requireView().findViewById<Button>(R.id.save).performClick()
        idle()
        assertTrue(screen() is Fill_Node_Details)
        assertEquals("{}", JSONObject(DatabaseManager.getInstance().getDoc("appliances")).getJSONObject("endpoints").toString())
    }
}
