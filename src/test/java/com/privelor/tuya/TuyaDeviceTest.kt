/*
 * Exercises home and device handling against the device cloud after @Before has registered and
 * logged in a fresh account. Results arrive through callbacks that record into the outcomes and
 * homes lists, so each test idles the main looper before asserting on them. A device test plugs a
 * described device into ThingCloud, creates a default home, pairs the device over Wi-Fi into it
 * and hands the result to TuyaAddition. The capabilities and data points it finds become the
 * endpoint JSON that TuyaControl reads when it sends values, and device state is then checked
 * through the SDK's data instance and a registered IDevListener.
 */
package com.privelor.tuya

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.android.user.api.IRegisterCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.ThingCloud
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.sdk.api.IDevListener
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.google.gson.Gson
import com.privelor.auradatabase.models.TuyaAdditionModel
import com.privelor.auradatabase.models.TuyaResponseModel
import com.privelor.auradatabase.models.TuyaSchemaModel
import com.privelor.tuya.models.EndpointsVal
import com.privelor.tuya.models.Events
import com.privelor.tuya.models.PropertiesX
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import com.privelor.aurasecure.pairOverWifi

/**
 * Homes and devices on the device cloud, through the classes the Tuya screens call: CreateHome,
 * QueryHomeList, the Wi-Fi activator, TuyaAddition, TuyaControl and TuyaDeletion.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TuyaDeviceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun logIn() {
        ThingHomeSdk.init(app, "YOUR_APP_KEY", "YOUR_APP_SECRET")
        val user = ThingHomeSdk.getUserInstance()
        // results can be used here although it is declared below, because property initialisers
        // run when the test instance is built, before @Before; this request leaves one success in
        // outcomes.
        user.sendVerifyCodeWithUserName("bob@example.com", "", "1", Variables.type_register, results)
        idle()
        // Takes the last ThingCloud log entry whatever its text, so the request just idled must be
        // the latest thing logged.
        val code = ShadowLog.getLogsForTag("ThingCloud").last().msg.substringAfterLast(' ')
        user.registerAccountWithEmail("1", "bob@example.com", "pw", code, object : IRegisterCallback {
            override fun onSuccess(user: User?) {}
            override fun onError(code: String?, error: String?) = fail(error)
        })
        idle()
    }

    /**
     * Every IResultCallback outcome in arrival order, starting with the success from the setup's
     * code request.
     */
    private val outcomes = mutableListOf<String>()
    private val results = object : IResultCallback {
        override fun onError(code: String?, error: String?) { outcomes.add("error $code") }
        override fun onSuccess() { outcomes.add("success") }
    }

    /**
     * Homes from every successful create or detail call, appended in callback order; tests read
     * single() or last() from it.
     */
    private val homes = mutableListOf<HomeBean>()
    private val homeCallback = object : IThingHomeResultCallback {
        override fun onSuccess(bean: HomeBean) { homes.add(bean) }
        override fun onError(errorCode: String?, errorMsg: String?) = fail(errorMsg)
    }

    @Test
    fun createdHomesAreListed() {
        CreateHome(homeCallback).addHome("Villa")
        CreateHome(homeCallback).addDefaultHome()
        idle()
        var listed: List<HomeBean>? = null
        QueryHomeList().queryHome(object : IThingGetHomeListCallback {
            override fun onSuccess(homeBeans: List<HomeBean>) { listed = homeBeans }
            override fun onError(errorCode: String?, error: String?) = fail(error)
        })
        idle()
        // The default home comes out named Aura, and listing keeps creation order with the same
        // ids the create callbacks gave.
        assertEquals(listOf("Villa", "Aura"), listed!!.map { it.name })
        assertEquals(homes.map { it.homeId }, listed!!.map { it.homeId })
    }

    /** A dimmable light as it waits on the network: dp 20 switch_led, dp 22 bright_value_v2. */
    private fun light(devId: String) = DeviceBean().apply {
        this.devId = devId
        name = "Lamp"
        categoryCode = "wf_dj"
        productStandardConfig.category = "dj"
        val bool = """{"type":"bool"}"""
        val value = """{"type":"value","min":10,"max":1000,"scale":0,"step":1,"unit":""}"""
        // Each data point is registered twice, in schemaMap with its property JSON and in the
        // standard function list with the same range and a code-to-dp mapping; for example,
        // bright_value_v2 maps to 22 with range 10 to 1000.
        listOf(Triple("20", "switch_led", bool), Triple("22", "bright_value_v2", value)).forEach { (id, code, property) ->
            schemaMap[id] = SchemaBean().also { it.id = id; it.code = code; it.type = "obj"; it.mode = "rw"; it.property = property }
            productStandardConfig.functionSchemaList.add(DeviceBean.FunctionSchema().also {
                it.standardCode = code
                it.valueRange = property
                it.relationDpIdMaps = mapOf(code to id.toInt())
            })
        }
    }

    /** The endpoint the app stores for a paired light, with the data points TuyaAddition found. */
    private fun endpoint(model: TuyaAdditionModel, aid: String, devId: String): String {
        // dpId is a list of maps that are merged into one, with a later map's entry replacing an
        // earlier one under the same key.
        val dpID = HashMap<String, TuyaSchemaModel>()
        model.dpId.forEach { dpID.putAll(it) }
        return Gson().toJson(EndpointsVal(model.capabilities, "light", "Ground", aid, "tuya", "", "",
            "Lamp", "", 0, PropertiesX(Events(dpID, devId)), "Hall", "Light"))
    }

    @Test
    fun lightIsPairedAddedControlledAndRemoved() {
        // plugIn makes the light available for pairing to find, before any home exists.
        ThingCloud.plugIn(light("dev-1"))
        CreateHome(homeCallback).addDefaultHome()
        idle()
        // single() throws unless exactly one home was created.
        val home = homes.single()

        // Pairing as FragmentSerchingDevice runs it.
        val paired = pairOverWifi(app, home.homeId)

        // The capabilities TuyaAddition finds are what the app stores for the endpoint.
        val response = Gson().fromJson(TuyaAddition().checkDeviceType(paired!!), TuyaResponseModel::class.java)
        assertEquals("success", response.status)
        val model = response.tuyaAdditionModel!!
        assertEquals("Light", model.deviceType)
        assertArrayEquals(arrayOf("power", "level"), model.capabilities)

        // Listening as TuyaStateUpdateService does.
        val updates = mutableListOf<String>()
        // Registered before any control is sent, so both data point updates are recorded.
        ThingHomeSdk.newDeviceInstance("dev-1").registerDevListener(object : IDevListener {
            override fun onDpUpdate(devId: String?, dpStr: String?) { updates.add("$devId $dpStr") }
            override fun onRemoved(devId: String?) { updates.add("removed $devId") }
            override fun onStatusChanged(devId: String?, online: Boolean) {}
            override fun onNetworkStatusChanged(devId: String?, status: Boolean) {}
            override fun onDevInfoUpdate(devId: String?) {}
        })

        val endpoint = endpoint(model, "aid-1", "dev-1")
        // power with value 1 becomes true on dp 20, and level 500 becomes the integer 500 on dp
        // 22, inside its 10 to 1000 range.
        TuyaControl(results).controlTuyaDevices(endpoint, """{"control":{"a":{"function":"power","value":"1"}}}""")
        TuyaControl(results).controlTuyaDevices(endpoint, """{"control":{"a":{"function":"level","value":"500"}}}""")
        idle()
        // takeLast(2) skips the success left in outcomes by the setup's code request.
        assertEquals(listOf("success", "success"), outcomes.takeLast(2))
        assertEquals(listOf("dev-1 {\"20\":true}", "dev-1 {\"22\":500}"), updates)
        assertEquals(mapOf("20" to true, "22" to 500), ThingHomeSdk.getDataInstance().getDeviceBean("dev-1")!!.dps)

        // Removal reports success and notifies the listener with onRemoved.
        TuyaDeletion(results).removeTuyaDevice("dev-1")
        idle()
        assertEquals("success", outcomes.last())
        assertEquals("removed dev-1", updates.last())
        // getHomeDetail appends through homeCallback, so homes.last() is the refreshed home, whose
        // device list is now empty.
        ThingHomeSdk.newHomeInstance(home.homeId).getHomeDetail(homeCallback)
        idle()
        assertEquals(emptyList<DeviceBean>(), homes.last().deviceList)
    }

    @Test
    fun aDimmerSwitchsBrightnessIsALevelAsALightsIs() {
        // Same data points as the light but switch category codes; the capabilities found are
        // still power and level.
        ThingCloud.plugIn(light("dev-3").apply { categoryCode = "wf_tgkg"; productStandardConfig.category = "kg" })
        CreateHome(homeCallback).addDefaultHome()
        idle()
        val model = Gson().fromJson(TuyaAddition().checkDeviceType(pairOverWifi(app, homes.single().homeId)), TuyaResponseModel::class.java).tuyaAdditionModel!!
        assertArrayEquals(arrayOf("power", "level"), model.capabilities)
    }

    @Test
    fun aColourLightTakesTheHsvOfAnRgbControl() {
        val colour = """{"type":"string","maxlen":255}"""
        ThingCloud.plugIn(light("dev-2").apply {
            // Adds a string data point 24 for colour, giving the device three data points.
            schemaMap["24"] = SchemaBean().also { it.id = "24"; it.code = "colour_data_v2"; it.type = "obj"; it.mode = "rw"; it.property = colour }
            productStandardConfig.functionSchemaList.add(DeviceBean.FunctionSchema().also {
                it.standardCode = "colour_data_v2"
                it.valueRange = colour
                it.relationDpIdMaps = mapOf("colour_data_v2" to 24)
            })
        })
        CreateHome(homeCallback).addDefaultHome()
        idle()
        val paired = pairOverWifi(app, homes.single().homeId)
        val model = Gson().fromJson(TuyaAddition().checkDeviceType(paired), TuyaResponseModel::class.java).tuyaAdditionModel!!
        val endpoint = endpoint(model, "aid-2", "dev-2")

        // Clearing outcomes makes the assertion below see only this control's result.
        outcomes.clear()
        // The three numbers 120, 1000 and 1000 arrive unchanged as h, s and v in a JSON string
        // stored on dp 24.
        TuyaControl(results).controlTuyaDevices(endpoint, """{"control":{"a":{"function":"rgb","value":"[120,1000,1000]"}}}""")
        idle()
        assertEquals(listOf("success"), outcomes)
        val hsv = org.json.JSONObject(ThingHomeSdk.getDataInstance().getDeviceBean("dev-2")!!.dps["24"] as String)
        assertEquals(listOf(120, 1000, 1000), listOf("h", "s", "v").map { hsv.getInt(it) })
    }
}
