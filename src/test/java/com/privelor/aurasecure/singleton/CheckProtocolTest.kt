/*
 * Checks that CheckProtocol sends an app command to the controller over the local broker when
 * MqttLocalService is connected, and to the cloud shadow when it is not. Each test seeds the home
 * database and the id maps from one appliances JSON, so app ids such as aid-2 can be matched to
 * controller ids such as ch-1. Reports then come back on each route and are stored under the app's
 * ids in the appliance_state document. A scene test also shows SceneExecution sending its steps in
 * order and honouring a delay step.
 */
package com.privelor.aurasecure.singleton

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.lordabex.simple_logger_android.SimpleAmazonLogs
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.R
import com.privelor.aurasecure.cloud.TestCloud
import com.privelor.aurasecure.services.MqttLocalService
import com.privelor.controllerstub.AuraControllerStub
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * Commands routed by CheckProtocol (as the screens and SceneExecution call it): to the controller
 * over its local broker, else to the cloud shadow; the controller's state report comes back into
 * the app state through MqttLocalService and ATPv1Control.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CheckProtocolTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = DatabaseManager.getInstance()
    /**
     * Opened under the app's own preference key, so values written here are the ones the app code
     * under test reads.
     */
    private val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
    /**
     * Ignores both outcomes, so a failed database write shows up later as a failed assertion
     * rather than here.
     */
    private val done = object : CompletionHandler {
        override fun onSuccess() {}
        override fun onError(error: String) {}
    }

    /** Endpoints aid-2 and aid-3 on channels 1 and 2 (controller aids ch-1, ch-2) of an ATPv1 controller. */
    private val appliances = """{"location":"L1","lastId":3,
        "controllers":{"cid-1":{"class":"controller","id":"cid-1","manufacturer":"AuraSmart","model":"ATPv1",
            "protocol":"ATPv1","properties":{"ip":"127.0.0.1","channels":{"1":{"aid":"ch-1"},"2":{"aid":"ch-2"}}},"slave-addresses":{"aid-2":1,"aid-3":2}}},
        "endpoints":{"aid-2":{"id":"aid-2","master":"cid-1","name":"Lamp","type":"light","floor":"1","roomname":"1",
            "manufacturer":"AuraSmart","model":"ATPv1","owner":"me","permissions":0,"capabilities":["power"]},
            "aid-3":{"id":"aid-3","master":"cid-1","name":"Fan","type":"fan","floor":"1","roomname":"1",
            "manufacturer":"AuraSmart","model":"ATPv1","owner":"me","permissions":0,"capabilities":["power"]}}}"""

    /**
     * Builds one scene step: a directive with version 1 and the given type, plus the given JSON as
     * its payload.
     */
    private fun action(type: String, payload: String) = """{"directive":{"payload_version":"1","type":"$type"},"payload":$payload}"""

    /**
     * A command that turns on the power (value "1") of endpoint [id], given by its app id;
     * CheckProtocol has to translate that id for the controller.
     */
    private fun command(id: String) = """{"uuid":"u1","control":{"$id":{"function":"power","value":"1"}}}"""

    /**
     * Polls [condition] for up to 10 s and runs queued main-looper tasks between polls, so
     * callbacks posted to the main thread can fire. At the deadline it returns quietly, and the
     * next assertion reports the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Before each test the home database is opened and seeded with the appliances document above
     * and a state skeleton, and the id maps are built from the same JSON.
     */
    @Before
    fun openHome() {
        db.createOrOpenDB(app, "user@example.com", "L1")
        db.createApplianceDB(appliances, done)
        db.createStateSkeletonDB("L1", 1L, done)
        // The maps link app ids to channels: aid-2 has slave address 1, and channel 1 carries
        // ch-1, so aid-2 becomes ch-1; likewise aid-3 becomes ch-2.
        ReadGlobalVariables.createAidMaps(appliances)
    }

    @After
    fun closeHome() {
        db.closeDB()
    }

    @Test
    fun commandReachesTheControllerOverLocalMqttAndItsReportTheAppState() {
        // The controller records each command it gets in received and each channel's values in
        // state.
        val controller = AuraControllerStub().start()
        try {
            // commit writes synchronously, so the broker address is in place before the service is
            // created on the next line.
            prefs.edit().putString("mqtt_ip", "127.0.0.1").commit()
            val service = Robolectric.buildService(MqttLocalService::class.java).create().startCommand(0, 1)
            // The command is sent only after the local connection is up; the cloud test shows the
            // other route being taken when it is down.
            waitFor { MqttLocalService.isMqttConnected() }

            CheckProtocol().controlDevice(command("aid-2"))
            // aid-2 arrives at the controller as ch-1, with power "1".
            waitFor { controller.state.has("ch-1") }
            assertEquals("1", controller.state.getJSONObject("ch-1").getString("power"))
            // The report on aura/state is stored under the app's endpoint id.
            waitFor { JSONObject(db.getDoc("appliance_state")!!).getJSONObject("endpoints").has("aid-2") }
            assertEquals("1", JSONObject(db.getDoc("appliance_state")!!).getJSONObject("endpoints")
                .getJSONObject("aid-2").getString("power"))

            // An endpoint the appliances document does not hold is dropped.
            CheckProtocol().controlDevice(command("aid-9"))
            // A dropped command produces no event to wait for, so a fixed pause gives a stray
            // message time to arrive before the count is checked.
            Thread.sleep(300)
            // Only the aid-2 command reached the controller.
            assertEquals(1, controller.received.size)
            service.destroy()
        } finally {
            // Runs in finally, so the controller is stopped even when an assertion fails.
            controller.stop()
        }
    }

    @Test
    fun sceneSendsEachActionThroughCheckProtocolInOrderAfterItsDelay() {
        val controller = AuraControllerStub().start()
        try {
            prefs.edit().putString("mqtt_ip", "127.0.0.1").commit()
            val service = Robolectric.buildService(MqttLocalService::class.java).create().startCommand(0, 1)
            waitFor { MqttLocalService.isMqttConnected() }
            // Three steps: power aid-2 on, wait one second, then power aid-3 off.
            val commands = listOf(
                action("aura.appliance.control", """{"aid-2":{"function":"power","value":"1"}}"""),
                action("aura.delay", """{"delay":{"units":"sec","value":"1","secs":"1"}}"""),
                action("aura.appliance.control", """{"aid-3":{"function":"power","value":"0"}}"""))
            // The list's string form is [a, b, c], which is a valid JSON array because each
            // element is a JSON object. The scene is stored under key scene-1 but carries id gs-1,
            // and gs-1 is the id passed to executeScene.
            db.createScenesDB("""{"location":"L1","lastId":1,"sense":{},"schedules":{},"scenes":{"local":{},
                "global":{"scene-1":{"id":"gs-1","name":"Night","control_commands":$commands}}}}""", done)

            val start = System.currentTimeMillis()
            SceneExecution().executeScene("gs-1")
            // Only two messages are expected, because the delay step sends nothing to the
            // controller.
            waitFor { controller.received.size == 2 }
            // The one-second delay step must have passed before the second command arrived.
            assertTrue(System.currentTimeMillis() - start >= 1000)
            // The first key of each received control, in arrival order: ch-1 from aid-2, then ch-2
            // from aid-3.
            assertEquals(listOf("ch-1", "ch-2"), controller.received.map { it.getJSONObject("control").keys().next() })
            assertEquals("0", controller.state.getJSONObject("ch-2").getString("power"))
            service.destroy()
        } finally {
            controller.stop()
        }
    }

    @Test
    fun withoutTheLocalBrokerTheCommandGoesToTheCloudShadow() {
        // The value is not used; only the access matters, which loads TestCloud before the cloud
        // client is initialized.
        TestCloud.stub
        SimpleAmazonLogs.init(app) // as SplashActivity does: AWSMqtt logs each shadow message
        var initialized = false
        // The client must finish initializing before checkCloudStatus runs; the result callback
        // sets the flag that waitFor polls.
        AWSMobileClient.getInstance().initialize(app, object : Callback<UserStateDetails> {
            override fun onResult(result: UserStateDetails) { initialized = true }
            override fun onError(e: Exception) { throw e }
        })
        waitFor { initialized }
        // Sets up a signed-in user with sub user-1, the name that picks the shadow file
        // shadow/user-1.json read below.
        prefs.edit().putBoolean("logged_in", true).putString("sub", "user-1").commit()
        AWSMqtt.checkCloudStatus(app)
        waitFor { prefs.getBoolean("subscribed", false) }
        // No MqttLocalService is started in this test, so the local route is down and
        // controlDevice has to use the cloud.
        assertFalse(MqttLocalService.isMqttConnected())

        CheckProtocol().controlDevice(command("aid-2"))
        val shadow = File(TestCloud.dir, "shadow/user-1.json")
        // The wait also checks for ch-1, because the file may exist before this command's desired
        // state is written; the shadow holds the controller id, not aid-2.
        waitFor { shadow.isFile && shadow.readText().contains("ch-1") }
        val desired = JSONObject(shadow.readText()).getJSONObject("state").getJSONObject("desired")
        assertEquals("1", desired.getJSONObject("control").getJSONObject("ch-1").getString("value"))
        assertEquals("power", desired.getJSONObject("control").getJSONObject("ch-1").getString("function"))

        // A shadow get is answered on get/accepted and its state stored under the app's endpoint id.
        shadow.writeText(JSONObject(shadow.readText()).apply {
            getJSONObject("state").getJSONObject("desired").put("state", JSONObject("""{"ch-2":{"power":"0"}}"""))
        }.toString())
        AWSMqtt.fetchApplianceState(prefs)
        waitFor { JSONObject(db.getDoc("appliance_state")!!).getJSONObject("endpoints").has("aid-3") }
        assertEquals("0", JSONObject(db.getDoc("appliance_state")!!).getJSONObject("endpoints")
            .getJSONObject("aid-3").getString("power"))
    }
}
