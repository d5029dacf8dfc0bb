/*
 * Pairs one colour light into a new home and drives it through TuyaLightDevice and
 * TuyaSwitchDevice. Each step is checked both against the raw data points the SDK stores and
 * against what these classes read back. Commands are queued first and checked after a single idle,
 * and outcomes keeps them in call order.
 */
package com.tuya.smart.centralcontrol

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.home.sdk.ThingCloud
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.centralcontrol.api.constants.LightType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.privelor.aurasecure.pairOverWifi
import com.privelor.aurasecure.deviceCloudUser

/**
 * The central-control devices on the device cloud: a paired colour light is driven through
 * TuyaLightDevice in percent and standard codes, read back as a LightDataPoint, and switched
 * through TuyaSwitchDevice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TuyaLightDeviceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val outcomes = mutableListOf<String>()
    /**
     * This callback is the com.tuya IResultCallback that the central-control classes take, not the
     * com.calverex one.
     */
    private val results = object : IResultCallback {
        override fun onError(code: String?, error: String?) { outcomes.add("error $code") }
        override fun onSuccess() { outcomes.add("success") }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A colour light: 20 switch_led, 21 work_mode, 22 bright_value_v2, 24 colour_data_v2 (with work_mode). */
    private fun light() = DeviceBean().apply {
        devId = "dev-7"
        name = "Lamp"
        productId = "p-light"
        val dps = listOf(Triple("20", "switch_led", """{"type":"bool"}"""),
            Triple("21", "work_mode", """{"type":"enum","range":["white","colour"]}"""),
            Triple("22", "bright_value_v2", """{"type":"value","min":10,"max":1000}"""),
            Triple("24", "colour_data_v2", """{"type":"string"}"""))
        dps.forEach { (id, code, property) ->
            schemaMap[id] = SchemaBean().also { it.id = id; it.code = code; it.type = "obj"; it.mode = "rw"; it.property = property }
            productStandardConfig.functionSchemaList.add(DeviceBean.FunctionSchema().also {
                it.standardCode = code
                // colour_data_v2 relates to both dp 24 and work_mode's dp 21; every other code
                // maps only to its own id.
                it.relationDpIdMaps = if (code == "colour_data_v2") mapOf(code to 24, "work_mode" to 21) else mapOf(code to id.toInt())
            })
        }
    }

    private fun pairLight() {
        deviceCloudUser(app, "kim@example.com")
        ThingCloud.plugIn(light())
        var home: HomeBean? = null
        // onError is empty, so a failed creation leaves home null and the !! below throws.
        ThingHomeSdk.getHomeManagerInstance().createHome("Villa", 0.0, 0.0, "", listOf("Hall"), object : IThingHomeResultCallback {
            override fun onSuccess(bean: HomeBean) { home = bean }
            override fun onError(errorCode: String?, errorMsg: String?) {}
        })
        idle()
        pairOverWifi(app, home!!.homeId)
    }

    @Test
    fun lightIsDrivenInPercentAndReadBack() {
        pairLight()
        val light = TuyaLightDevice("dev-7")
        assertTrue(light.isStandard)
        assertEquals(LightType.TYPE_RGBC, light.lightType())

        light.powerSwitch(true, results)
        light.brightness(50, results)
        light.colorHSV(120, 100, 100, results)
        light.workMode(com.tuya.smart.sdk.centralcontrol.api.constants.LightMode.MODE_COLOUR, results)
        idle()
        assertEquals(List(4) { "success" }, outcomes)
        val dps = ThingHomeSdk.getDataInstance().getDeviceBean("dev-7")!!.dps
        // Brightness 50 percent is stored as 500, and the mode as the text colour.
        assertEquals(mapOf("20" to true, "21" to "colour", "22" to 500, "24" to "007803e803e8"), dps)

        val state = light.lightDataPoint
        // Read back, 500 becomes 50 percent again and the colour returns as 120, 100, 100.
        assertEquals(listOf(true, 50, 120, 100, 100), listOf(state.powerSwitch, state.brightness,
            state.colorHSV.h, state.colorHSV.s, state.colorHSV.v))
        assertEquals(com.tuya.smart.sdk.centralcontrol.api.constants.LightMode.MODE_COLOUR, state.workMode)

        val switch = TuyaSwitchDevice("dev-7")
        // Of the four codes, only switch_led is listed as a switch.
        assertEquals(mapOf("switch_led" to true), switch.switches)
        switch.controlSwitch("switch_led", false, results)
        switch.controlSwitch("switch_9", false, results)
        idle()
        // The unknown code fails with DP_NOT_EXIST, while the valid call before it still succeeds.
        assertEquals(listOf("success", "error DP_NOT_EXIST"), outcomes.takeLast(2))
        assertEquals(mapOf("switch_led" to false), switch.switches)
    }
}
