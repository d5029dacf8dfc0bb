/*
 * Exercises the scene, schedule and automation screens inside BottomActivity on a location with a
 * lamp (aid-2) and a fan (aid-3) on one controller. Setup initializes the AWS mobile client,
 * stores the account and location preferences, creates the appliances, state and empty scenes
 * documents, and builds the aid maps before the activity starts. Teardown waits briefly so that
 * started uploads can finish before the database closes. The tests drive the screens by clicks and
 * text, read the stored scenes document back, and, where a controller is running, check which
 * channels got commands and in what order.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.BottomActivity
import com.privelor.aurasecure.R
import com.privelor.aurasecure.assertShown
import com.privelor.aurasecure.cloud.TestCloud
import com.privelor.aurasecure.services.MqttLocalService
import com.privelor.aurasecure.singleton.CheckProtocol
import com.privelor.aurasecure.singleton.ReadGlobalVariables
import com.privelor.controllerstub.AuraControllerStub
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Scenes, automations and schedules through their screens in BottomActivity, against the controller stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScenesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = DatabaseManager.getInstance()
    /**
     * Both outcomes are ignored, so a failed write only shows up in later assertions.
     */
    private val done = object : CompletionHandler {
        override fun onSuccess() {}
        override fun onError(error: String) {}
    }
    /**
     * aid-2 is slave address 1 and aid-3 is slave address 2. Channels 1 and 2 carry the aids ch-1
     * and ch-2, and the tests check the controller's received commands by those keys.
     */
    private val appliances = """{"location":"L1","lastId":3,"floorplan":{"floor":{"1":{"name":"Ground","rooms":{"1":{"name":"Hall"}}}}},
        "controllers":{"cid-1":{"class":"controller","id":"cid-1","manufacturer":"AuraSmart","model":"ATPv1",
            "protocol":"ATPv1","properties":{"ip":"127.0.0.1","channels":{"1":{"aid":"ch-1"},"2":{"aid":"ch-2"}}},"slave-addresses":{"aid-2":1,"aid-3":2}}},
        "endpoints":{"aid-2":{"id":"aid-2","master":"cid-1","name":"Lamp","type":"Light","floor":"1","roomname":"1",
            "manufacturer":"AuraSmart","model":"ATPv1","owner":"me","permissions":0,"capabilities":["power"],"properties":{}},
            "aid-3":{"id":"aid-3","master":"cid-1","name":"Fan","type":"Fan","floor":"1","roomname":"1",
            "manufacturer":"AuraSmart","model":"ATPv1","owner":"me","permissions":0,"capabilities":["power"],"properties":{}}}}"""
    private lateinit var main: BottomActivity

    /**
     * Polls for up to 10 s and runs main-looper tasks between checks so UI work and callbacks can
     * proceed. It returns quietly on timeout, so the assertion that follows reports the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Adds the screen with an asynchronous commit onto the back stack, then waits until its view
     * exists so the caller can look up its widgets.
     */
    private fun open(screen: Fragment, args: Bundle? = null): Fragment {
        screen.arguments = args
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, screen).addToBackStack(null).commit()
        waitFor { screen.view != null }
        return screen
    }

    /** An action as the scene dialogs hand it to SceneSummary: the endpoint and its command. */
    private fun action(aid: String, value: String) = """{"actionType":"aura.appliance.control",
        "endpoints":${JSONObject(appliances).getJSONObject("endpoints").getJSONObject(aid)},
        "sceneData":{"actionType":"aura.appliance.control","auraAppliancecontrol":{"function":"power","value":"$value","value_":"$value"}}}"""

    /** The scenes page's list once the page is on screen (the savers go back to it). */
    private fun scenesList(): RecyclerView {
        // Saving returns to ScenesFragment asynchronously, so this waits for that screen's view
        // before fetching its list.
        waitFor { (main.supportFragmentManager.findFragmentById(R.id.settings_detail_container) as? ScenesFragment)?.view != null }
        return main.supportFragmentManager.findFragmentById(R.id.settings_detail_container)!!.requireView().findViewById(R.id.rv_globalscene)
    }

    /**
     * Parses the stored document on every call, so each read reflects the latest save.
     */
    private fun globalScenes() = JSONObject(db.getDoc("scenes")!!).getJSONObject("scenes").getJSONObject("global")


    private fun current() = main.supportFragmentManager.findFragmentById(R.id.settings_detail_container)

    /** NewAutomation from the scenes page's automations tab. */
    private fun newAutomation(): Fragment {
        val scenes = open(ScenesFragment()).requireView()
        // Selecting tab 1 before the add click makes the add button open NewAutomation.
        scenes.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        scenes.findViewById<View>(R.id.add).performClick()
        waitFor { (current() as? NewAutomation)?.view != null }
        return current()!!
    }

    /** Picks [label] in a NewAutomation drop-down, then on the device page switches [device] on in its sheet and adds it. */
    private fun chooseDeviceOn(automation: Fragment, dropDown: Int, label: String, device: String) {
        val list = automation.requireView().findViewById<AutoCompleteTextView>(dropDown)
        // Calls the drop-down's item listener directly with the position of the entry whose text
        // equals label, the same path a tap takes. first throws if no entry matches.
        list.onItemClickListener.onItemClick(null, null, (0 until list.adapter.count).first { list.adapter.getItem(it) == label }, 0L)
        waitFor { (current() as? ControlSceneDevice)?.view != null }
        val page = current()!!.requireView()
        val grid = page.findViewById<RecyclerView>(R.id.rv)
        // The device page lists both endpoints, so two children means it is filled.
        waitFor { grid.childCount == 2 }
        (0 until grid.childCount).map { grid.getChildAt(it) }.first { it.findViewById<TextView>(R.id.deviceName).text == device }.performClick()
        // The device sheet is shown under the tag ControlSceneDevice and not in the container, so
        // it is found by tag.
        waitFor { main.supportFragmentManager.findFragmentByTag("ControlSceneDevice")?.view != null }
        val sheet = main.supportFragmentManager.findFragmentByTag("ControlSceneDevice")!!.requireView()
        sheet.findViewById<CompoundButton>(R.id.switch_toggle).isChecked = true
        sheet.findViewById<View>(R.id.save).performClick()
        // The page's add button becomes visible only after a device state has been saved in the
        // sheet.
        waitFor { page.findViewById<View>(R.id.add).visibility == View.VISIBLE }
        page.findViewById<View>(R.id.add).performClick()
        // Adding must return to the same NewAutomation instance, which keeps the conditions and
        // actions chosen so far.
        waitFor { current() === automation && automation.view != null }
    }

    private fun senses() = JSONObject(db.getDoc("scenes")!!).getJSONObject("sense")

    @Before
    fun openHome() {
        TestCloud.stub // a scene saved, edited or deleted is uploaded to the cloud's storage
        var initialized = false
        // Setup waits until the callback sets initialized; an error is rethrown from inside the
        // callback.
        AWSMobileClient.getInstance().initialize(app, object : Callback<UserStateDetails> {
            override fun onResult(result: UserStateDetails) { initialized = true }
            override fun onError(e: Exception) { throw e }
        })
        waitFor { initialized }
        app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
            .putString("email", "eve@example.com").putString("locationId", "L1").putString("mqtt_ip", "127.0.0.1").putString("sub", "user-1").commit()
        // Opens the database for this account and location before any documents are created in it.
        db.createOrOpenDB(app, "eve@example.com", "L1")
        db.createApplianceDB(appliances, done)
        db.createStateSkeletonDB("L1", 1L, done)
        // Starts with lastId 1 and empty sense, schedules and scene groups, so every count in the
        // tests starts at zero.
        db.createScenesDB("""{"location":"L1","lastId":1,"sense":{},"schedules":{},"scenes":{"local":{},"global":{}}}""", done)
        // Builds the aid maps from the same appliances JSON that the database holds, before the
        // activity starts.
        ReadGlobalVariables.createAidMaps(appliances)
        main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
    }

    @After
    fun closeHome() {
        val end = System.currentTimeMillis() + 1500 // the uploads the saves started end before the store closes
        waitFor { System.currentTimeMillis() > end }
        db.closeDB()
    }

    @Test
    fun sceneIsStoredAndRunSendsItsActionsInOrder() {
        // Started before the service so the broker is up when MqttLocalService connects.
        val controller = AuraControllerStub().start()
        try {
            val service = Robolectric.buildService(MqttLocalService::class.java).create().startCommand(0, 1)
            waitFor { MqttLocalService.isMqttConnected() }
            open(ScenesFragment())
            // The summary gets two actions in order, lamp on and then fan off, saved as a global
            // scene.
            val summary = open(SceneSummary(), Bundle().apply {
                putString("sceneType", "globalScenes")
                putString("devicesList", "[${action("aid-2", "1")},${action("aid-3", "0")}]")
            })
            summary.requireView().findViewById<EditText>(R.id.scene_name).setText("Night")
            summary.requireView().findViewById<TextView>(R.id.save).performClick()
            // The save writes one entry under scenes.global. Its key is generated, so it is read
            // back and not assumed.
            waitFor { globalScenes().length() == 1 }
            val sid = globalScenes().keys().next()
            assertEquals("Night", globalScenes().getJSONObject(sid).getString("name"))

            val list = scenesList()
            waitFor { list.childCount == 1 }
            // Tapping the scene row runs the scene.
            list.getChildAt(0).performClick()
            waitFor { controller.received.size == 2 }
            // Commands reach the controller in the scene's order: ch-1 for aid-2, then ch-2 for
            // aid-3. The fan ends with power 0.
            assertEquals(listOf("ch-1", "ch-2"), controller.received.map { it.getJSONObject("control").keys().next() })
            assertEquals("0", controller.state.getJSONObject("ch-2").getString("power"))
            service.destroy()
        } finally {
            controller.stop()
        }
    }
    @Test
    fun sceneIsEditedAndDeleted() {
        // A scene with one control command for aid-2, stored directly, to show that renaming keeps
        // the scene's commands.
        val commands = """[{"directive":{"payload_version":"1","type":"aura.appliance.control"},"payload":{"aid-2":{"function":"power","value":"1"}}}]"""
        // Replaces the empty scenes document from setup before the page opens.
        db.createScenesDB("""{"location":"L1","lastId":1,"sense":{},"schedules":{},"scenes":{"local":{},
            "global":{"gs-1":{"id":"gs-1","name":"Night","location":"L1","control_commands":$commands}}}}""", done)
        var list = open(ScenesFragment()).requireView().findViewById<RecyclerView>(R.id.rv_globalscene)
        waitFor { list.childCount == 1 }
        list.getChildAt(0).findViewById<android.view.View>(R.id.edit).apply { assertShown(this) }.performClick()
        waitFor { main.supportFragmentManager.findFragmentById(R.id.settings_detail_container) is EditScene }
        val edit = main.supportFragmentManager.findFragmentById(R.id.settings_detail_container)!!
        waitFor { edit.view != null }
        edit.requireView().findViewById<EditText>(R.id.sceneName).setText("Late")
        edit.requireView().findViewById<TextView>(R.id.save).performClick()
        // Waits for the new name to reach storage with still only one scene stored.
        waitFor { globalScenes().length() == 1 && globalScenes().getJSONObject(globalScenes().keys().next()).getString("name") == "Late" }
        val stored = globalScenes().getJSONObject(globalScenes().keys().next())
        assertEquals("Late", stored.getString("name"))
        // The command still targets aid-2 after the edit.
        assertEquals("aid-2", stored.getJSONArray("control_commands").getJSONObject(0).getJSONObject("payload").keys().next())

        list = scenesList()
        waitFor { list.childCount == 1 }
        list.getChildAt(0).findViewById<android.view.View>(R.id.delete).apply { assertShown(this) }.performClick()
        // Delete asks for confirmation in a popup, and clicking its ok deletes the scene.
        shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.ok).performClick()
        waitFor { globalScenes().length() == 0 }
        assertTrue(globalScenes().length() == 0)
    }
    @Test
    fun scheduleOnTheScenesPageSetsItsAlarmWhichRunsItsScene() {
        val controller = AuraControllerStub().start()
        try {
            val service = Robolectric.buildService(MqttLocalService::class.java).create().startCommand(0, 1)
            waitFor { MqttLocalService.isMqttConnected() }
            val commands = """[{"directive":{"payload_version":"1","type":"aura.appliance.control"},"payload":{"aid-3":{"function":"power","value":"1"}}}]"""
            // A daily schedule at 7:30 whose reaction powers on aid-3. It is stored before
            // ScenesFragment opens, so the page finds it and sets its alarm.
            db.createScenesDB("""{"location":"L1","lastId":2,"sense":{},"scenes":{"local":{},"global":{}},
                "schedules":{"sch-2":{"id":"sch-2","type":"schedule","name":"Morning","location":"L1","active":true,
                "time":{"hour":"7","minute":"30"},"repeat":{"class":"Daily","weekdays":[],"days":[],"months":[]},
                "reactions":{"control_commands":$commands}}}}""", done)
            open(ScenesFragment())
            val alarms = shadowOf(app.getSystemService(android.app.AlarmManager::class.java))
            waitFor { alarms.scheduledAlarms.isNotEmpty() }
            val alarm = alarms.nextScheduledAlarm!!
            // The trigger time is read in the default time zone, where it must fall at 7:30.
            val time = java.util.Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
            assertEquals(listOf(7, 30), listOf(time.get(java.util.Calendar.HOUR_OF_DAY), time.get(java.util.Calendar.MINUTE)))

            // Sending the alarm's PendingIntent does what the alarm does when it fires. The scene
            // must then send one command, on ch-2, which is aid-3's channel.
            alarm.operation!!.send()
            waitFor { controller.received.size == 1 }
            assertEquals("ch-2", controller.received[0].getJSONObject("control").keys().next())
            service.destroy()
        } finally {
            controller.stop()
        }
    }

    @Test
    fun automationIsStoredAndItsConditionRunsItsAction() {
        val controller = AuraControllerStub().start()
        try {
            val service = Robolectric.buildService(MqttLocalService::class.java).create().startCommand(0, 1)
            waitFor { MqttLocalService.isMqttConnected() }
            val automation = newAutomation()
            // The condition is the lamp switched on and the action is the fan switched on; both go
            // through the same device page and sheet.
            chooseDeviceOn(automation, R.id.choosecondition, "Device", "Lamp")
            chooseDeviceOn(automation, R.id.chooseAction, "Run the Device", "Fan")
            automation.requireView().findViewById<TextView>(R.id.next).performClick()
            waitFor { (current() as? SceneName)?.view != null }
            current()!!.requireView().findViewById<EditText>(R.id.name).setText("Lamp brings fan")
            current()!!.requireView().findViewById<TextView>(R.id.next).performClick()
            // The rule is stored under sense with the entered name.
            waitFor { senses().length() == 1 }
            val rule = senses().getJSONObject(senses().keys().next())
            assertEquals("Lamp brings fan", rule.getString("name"))
            assertEquals("1", rule.getJSONArray("actions").getJSONObject(0).getJSONObject("payload").getJSONObject("aid-2").getString("value"))
            waitFor { current() is ScenesFragment && current()!!.view != null }

            // The control of aid-2 reaches the controller and also meets the rule's condition. Two
            // commands therefore arrive, ch-1 for the lamp and then ch-2 for the fan, and the fan
            // ends with power 1.
            CheckProtocol().controlDevice("""{"uuid":"u-1","control":{"aid-2":{"function":"power","value":"1"}}}""") // the lamp is switched on
            waitFor { controller.received.size == 2 }
            assertEquals(listOf("ch-1", "ch-2"), controller.received.map { it.getJSONObject("control").keys().next() })
            assertEquals("1", controller.state.getJSONObject("ch-2").getString("power"))
            service.destroy()
        } finally {
            controller.stop()
        }
    }
    @Test
    fun automationWithoutAnActionIsRefused() {
        // Only a condition is chosen before next, so the screen must refuse with a popup, stay on
        // screen and store nothing under sense.
        val automation = newAutomation()
        chooseDeviceOn(automation, R.id.choosecondition, "Device", "Lamp")
        automation.requireView().findViewById<TextView>(R.id.next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Please add both Condition and Action ", shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.dialog_message).text.toString())
        assertTrue(current() === automation && senses().length() == 0)
    }
}
