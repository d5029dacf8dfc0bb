/*
 * Checks that a command for an endpoint whose controller has protocol tuya is written by
 * CheckProtocol to the device's data point in the device cloud. It also checks that the device's
 * report is stored by TuyaStateUpdateService as the endpoint's state. Setup has to run in order:
 * first an account, a home and a paired switch, then the current home, the appliances document and
 * the device id maps, and only then the service. After that a single command is sent.
 */
package com.privelor.aurasecure.singleton

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.android.user.api.IRegisterCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.ThingCloud
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.services.TuyaStateUpdateService
import com.privelor.tuya.CreateHome
import com.privelor.tuya.HomeModel
import com.privelor.tuya.Variables
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import com.privelor.aurasecure.pairOverWifi

/**
 * A command for an endpoint of a tuya controller goes by CheckProtocol to the device cloud; the
 * device's report reaches the app state through TuyaStateUpdateService and TuyaUpdateState.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TuyaUpdateStateTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = DatabaseManager.getInstance()

    /**
     * Runs the queued main-looper tasks, so callbacks posted there have run before the next result
     * is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Fails the test on any SDK error reported through this callback.
     */
    private val results = object : IResultCallback {
        override fun onError(code: String?, error: String?) = fail(error)
        override fun onSuccess() {}
    }
    private val done = object : CompletionHandler {
        override fun onSuccess() {}
        override fun onError(error: String) {}
    }

    /** A switch on the network: dp 20 switch_led. */
    private fun switch(devId: String) = DeviceBean().apply {
        this.devId = devId
        name = "Switch"
        categoryCode = "wf_kg"
        // Data point 20 is read-write with a boolean property, so a power value can be written to
        // it.
        schemaMap["20"] = SchemaBean().also { it.id = "20"; it.code = "switch_led"; it.type = "obj"; it.mode = "rw"; it.property = """{"type":"bool"}""" }
    }

    /**
     * Returns the id of a new default home that holds device [devId]. The order matters: the SDK
     * is initialized, an account is registered with a verification code, the device is plugged
     * into the cloud, and only then is the home created and the device paired into it.
     */
    private fun pairedIntoNewHome(devId: String): Long {
        ThingHomeSdk.init(app, "YOUR_APP_KEY", "YOUR_APP_SECRET")
        val user = ThingHomeSdk.getUserInstance()
        user.sendVerifyCodeWithUserName("ann@example.com", "", "1", Variables.type_register, results)
        idle()
        // The code is taken from the newest ThingCloud log line, as the text after its last space.
        val code = ShadowLog.getLogsForTag("ThingCloud").last().msg.substringAfterLast(' ')
        user.registerAccountWithEmail("1", "ann@example.com", "pw", code, object : IRegisterCallback {
            override fun onSuccess(user: User?) {}
            override fun onError(code: String?, error: String?) = fail(error)
        })
        idle()
        ThingCloud.plugIn(switch(devId))
        // Only the create callback sets this, and it runs during the idle below; the !! reads
        // after that idle depend on it.
        var home: HomeBean? = null
        CreateHome(object : IThingHomeResultCallback {
            override fun onSuccess(bean: HomeBean) { home = bean }
            override fun onError(errorCode: String?, errorMsg: String?) = fail(errorMsg)
        }).addDefaultHome()
        idle()
        pairOverWifi(app, home!!.homeId)
        return home!!.homeId
    }

    @Test
    fun tuyaEndpointIsControlledThroughTheCloudAndItsReportReachesTheAppState() {
        // The paired home is made the current one before any device lookup.
        HomeModel.setCurrentHome(app, pairedIntoNewHome("dev-1"))
        // Endpoint aid-5 maps its power capability to data point 20, code switch_led, on device
        // dev-1. Its controller's protocol field selects the device-cloud route.
        val appliances = """{"location":"L1","lastId":2,
            "controllers":{"cid-t":{"class":"controller","id":"cid-t","manufacturer":"Tuya","model":"wf_kg","protocol":"tuya",
                "properties":{"channels":{}},"slave-addresses":{"aid-5":1}}},
            "endpoints":{"aid-5":{"id":"aid-5","master":"cid-t","name":"Switch","type":"light","floor":"1","roomname":"1",
                "manufacturer":"Tuya","model":"wf_kg","owner":"me","permissions":0,"capabilities":["power"],
                "properties":{"events":{"deviceID":"dev-1","dpID":{"power":{"id":"20","code":"switch_led"}}}}}}}"""
        db.createOrOpenDB(app, "ann@example.com", "L1")
        db.createApplianceDB(appliances, done)
        db.createStateSkeletonDB("L1", 1L, done)
        // Built from the same JSON, so that aid-5 and dev-1 can each be looked up from the other.
        ReadGlobalVariables.createTuyaAidMaps(appliances)
        // The service is started before the command so that the device's report reaches the state
        // document.
        val service = Robolectric.buildService(TuyaStateUpdateService::class.java).create().startCommand(0, 1)
        idle()

        CheckProtocol().controlDevice("""{"uuid":"u1","control":{"aid-5":{"function":"power","value":"1"}}}""")
        idle()
        // The command's value "1" is written to data point 20 as boolean true.
        assertEquals(true, ThingHomeSdk.getDataInstance().getDeviceBean("dev-1")!!.dps["20"])
        // The report comes back as power "1" under the app id aid-5.
        assertEquals("1", JSONObject(db.getDoc("appliance_state")!!).getJSONObject("endpoints")
            .getJSONObject("aid-5").getString("power"))
        service.destroy()
        db.closeDB()
    }
}
