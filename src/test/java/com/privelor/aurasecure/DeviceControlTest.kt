/*
 * openHome seeds a local database for location L1 before each test: an appliances document with
 * one ATPv1 controller and five endpoints, an empty state document, and the aid maps. closeHome
 * closes it afterwards. Control tests run inside withController, which starts the controller stub,
 * with retries, and the MQTT service. They open a control on BottomActivity through open and act
 * on one widget. awaitValue then reads what the stub holds for the mapped channel, and awaitStored
 * what the database kept. The remaining tests seed stored state, a favourite scene or a camera,
 * and check what the screens show.
 */
package com.privelor.aurasecure

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.galnorex.apps.circularsliderlibrary.CircularSlider
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.services.MqttLocalService
import com.privelor.aurasecure.singleton.ReadGlobalVariables
import com.privelor.aurasecure.ui.fragments.AcBottomSheet
import com.privelor.aurasecure.ui.fragments.All_Cctv
import com.privelor.aurasecure.ui.fragments.CctvBottomSheet
import com.privelor.aurasecure.ui.fragments.FanBottomSheet
import com.privelor.aurasecure.ui.fragments.FragmentBrightness
import com.privelor.aurasecure.ui.fragments.FragmentCurtain
import com.privelor.aurasecure.ui.fragments.LightBottomSheet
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
import org.videolan.libvlc.MediaPlayer

/**
 * The device controls as the main screen shows them (a sheet on a phone, a screen in the detail
 * pane on a tablet): each command reaches the controller stand-in over local MQTT, as CheckProtocol
 * routes an ATPv1 endpoint, and its report comes back to the screen; a favourite scene runs from the
 * dashboard; a camera's stored rtsp address goes to the player.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceControlTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = DatabaseManager.getInstance()
    /**
     * The same preference file the app reads, so the email, location and broker IP written here
     * reach its code.
     */
    private val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
    /**
     * Ignores every outcome; the tests check results through later reads of the database and the
     * screens instead.
     */
    private val done = object : CompletionHandler {
        override fun onSuccess() {}
        override fun onError(error: String) {}
    }

    private val lamp = """{"id":"aid-2","master":"cid-1","name":"Lamp","type":"Light","floor":"1","roomname":"1",
        "manufacturer":"AuraSmart","model":"ATPv1","owner":"me","permissions":0,"capabilities":["power"],
        "properties":{"events":{"deviceID":"","dpID":{}}}}"""
    /**
     * A camera has no master controller. Its stored url is the address the camera test expects to
     * reach the player.
     */
    private val camera = """{"id":"aid-4","master":"","name":"Gate","type":"CCTV","floor":"1","roomname":"1",
        "manufacturer":"","model":"","owner":"me","permissions":0,"capabilities":[],
        "properties":{"events":{"url":"rtsp://127.0.0.1:8554/gate","deviceID":"","dpID":{}}}}"""
    /** An ATPv1 endpoint on the controller cid-1 (no device-SDK schema, so screens send raw values). */
    private fun endpoint(id: String, name: String, type: String, caps: String, props: String = """{"events":{"deviceID":""}}""") =
        """{"id":"$id","master":"cid-1","name":"$name","type":"$type","floor":"1","roomname":"1","manufacturer":"AuraSmart",
            "model":"ATPv1","owner":"me","permissions":0,"capabilities":[$caps],"properties":$props}"""
    /**
     * Capabilities decide which controls the screen shows. This dimmer adds level and white_tuning
     * to power.
     */
    private val dimmer = endpoint("aid-3", "Spot", "Light", "\"power\",\"level\",\"white_tuning\"")
    private val fan = endpoint("aid-5", "Ceiling fan", "Fan", "\"power\",\"level\"")
    /**
     * The temperature bounds 16 to 30 in C are what the AC sheet shows as its range and clamps to.
     */
    private val ac = endpoint("aid-6", "Split AC", "AC", "\"power\",\"temperature\",\"fan_percent\"",
        """{"events":{"deviceID":""},"temperature":{"min":"16","max":"30","units":"C"}}""")
    private val curtain = endpoint("aid-7", "Drapes", "Curtain", "\"curtain\"", "{}")
    /**
     * Each endpoint maps to a slave address, and that address to a channel aid, which is the key
     * the stub's state uses. For example, aid-3 goes to 3 and then to ch-3, which is why the
     * brightness test reads ch-3.
     */
    private val appliances = """{"location":"L1","lastId":7,
        "floorplan":{"floor":{"1":{"name":"Ground","rooms":{"1":{"name":"Hall"}}}}},
        "controllers":{"cid-1":{"class":"controller","id":"cid-1","manufacturer":"AuraSmart","model":"ATPv1",
            "protocol":"ATPv1","properties":{"ip":"127.0.0.1","channels":{"1":{"aid":"ch-1"},"3":{"aid":"ch-3"},
            "5":{"aid":"ch-5"},"6":{"aid":"ch-6"},"7":{"aid":"ch-7"}}},
            "slave-addresses":{"aid-2":1,"aid-3":3,"aid-5":5,"aid-6":6,"aid-7":7}}},
        "endpoints":{"aid-2":$lamp,"aid-3":$dimmer,"aid-4":$camera,"aid-5":$fan,"aid-6":$ac,"aid-7":$curtain}}"""

    @Before
    fun openHome() {
        // The email and locationId match the database opened next, so screens that read
        // preferences open the same one.
        prefs.edit().putString("email", "user@example.com").putString("locationId", "L1").putString("location", "Home").commit()
        db.createOrOpenDB(app, "user@example.com", "L1")
        // The database must be open before documents are created in it. createAidMaps is given the
        // same appliances text the database holds.
        db.createApplianceDB(appliances, done)
        db.createStateSkeletonDB("L1", 1L, done)
        ReadGlobalVariables.createAidMaps(appliances)
    }

    @After
    fun closeHome() = db.closeDB()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs [body] with the controller stand-in up and the app's local broker connection made. Its
     * ports are fixed: a broker stopped just before (or another build's) may hold them a moment.
     */
    private fun withController(body: (AuraControllerStub) -> Unit) {
        // Keeps retrying for up to 20 seconds while the fixed ports are still held.
        val end = System.currentTimeMillis() + 20_000
        var controller: AuraControllerStub? = null
        while (controller == null) {
            val stub = AuraControllerStub()
            // start() throws while a port is taken. The half-started stub is stopped, and another
            // is tried 250 ms later.
            controller = try { stub.start() } catch (e: Exception) {
                runCatching { stub.stop() }
                // Past the deadline, the last start failure is rethrown and fails the test.
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(250)
                null
            }
        }
        try {
            // Stored before the service is built, so the broker address is present when
            // startCommand runs.
            prefs.edit().putString("mqtt_ip", "127.0.0.1").commit()
            val service = Robolectric.buildService(MqttLocalService::class.java).create().startCommand(0, 1)
            // The body only runs once the local broker connection is up, so the first command is
            // not sent into nothing.
            waitFor("the local broker") { MqttLocalService.isMqttConnected() }
            body(controller)
            service.destroy()
        } finally {
            // Runs even when the body throws, so the ports are released for the next test's start.
            controller.stop()
        }
    }

    private fun mainScreen(): BottomActivity = Robolectric.buildActivity(BottomActivity::class.java).setup().get()

    /** A phone shows a device's control as a sheet, a tablet as a screen in the detail pane. */
    private fun <T : Fragment> BottomActivity.open(control: T, endpoint: String, asSheet: Boolean): T {
        control.arguments = Bundle().apply { putString("endpoints", endpoint) }
        // The DialogFragment cast means only sheet controls can be opened this way. The
        // "HomeFragment" tag is also the tag the rooms tab uses.
        if (asSheet) (control as DialogFragment).show(supportFragmentManager, "HomeFragment")
        else supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, control).commitNow()
        idle()
        return control
    }

    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        // Measures and lays the list out into 1000 by 1000 so the row at the position gets a view
        // holder. The !! fails if that row still has none.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tapRow(list: RecyclerView, position: Int) {
        row(list, position).performClick()
        idle()
    }

    /** What the controller stand-in last holds for [function] on its channel [aid]. */
    private fun AuraControllerStub.awaitValue(aid: String, function: String): String {
        waitFor("$function at $aid") { state.optJSONObject(aid)?.has(function) == true }
        return state.getJSONObject(aid).getString(function)
    }

    private fun awaitStored(aid: String, function: String) = waitFor("$function of $aid stored") {
        // A function shows up under the endpoint's id in appliance_state once the app has stored
        // the controller's report.
        JSONObject(db.getDoc("appliance_state")!!).getJSONObject("endpoints").optJSONObject(aid)?.has(function) == true
    }

    private fun <T : View> Fragment.view(id: Int): T = requireView().findViewById(id)

    @Test
    fun lightSheetSwitchesTheLightAtTheController() = withController { controller ->
        val sheet = mainScreen().open(LightBottomSheet(), lamp, asSheet = true)
        val switch = sheet.view<androidx.appcompat.widget.SwitchCompat>(R.id.switch_toggle)
        val now = SystemClock.uptimeMillis()
        // A single ACTION_UP at the switch's origin stands for the end of a tap, and no
        // ACTION_DOWN is sent first.
        switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // aid-2 maps through slave address 1 to channel ch-1.
        assertEquals("1", controller.awaitValue("ch-1", "power"))
        assertTrue(switch.isChecked)
    }

    @Test
    fun brightnessScreenDimsTheLight() = withController { controller ->
        val screen = mainScreen().open(FragmentBrightness(), dimmer, asSheet = false)
        val slider = screen.view<SeekBar>(R.id.bright_slider)
        // Setting progress in code does not call onStopTrackingTouch. The listener is called
        // directly, standing for the finger being lifted.
        slider.progress = 40
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        // aid-3 maps through address 3 to ch-3, and the screen sends the slider value as it is:
        // 40.
        assertEquals("40", controller.awaitValue("ch-3", "level"))
        awaitStored("aid-3", "level")
        assertEquals(View.VISIBLE, screen.view<View>(R.id.Level_layout).visibility)
        assertEquals(40, slider.progress)
    }

    @Test
    fun fanSheetSetsTheSpeed() = withController { controller ->
        val sheet = mainScreen().open(FanBottomSheet(), fan, asSheet = true)
        // aid-5 maps to ch-5. The same 60 appears in the text beside the slider.
        sheet.view<CircularSlider>(R.id.circularSlider).setCurrentValue(60)
        assertEquals("60", controller.awaitValue("ch-5", "level"))
        assertEquals("60", sheet.view<TextView>(R.id.lamp_progress_text).text.toString())
    }

    @Test
    fun acSheetSetsTheTemperatureAndShowsItWhenOpenedAgain() = withController { controller ->
        val main = mainScreen()
        val sheet = main.open(AcBottomSheet(), ac, asSheet = true)
        // The first row of the AC options shows the temperature layout; its max label comes from
        // the endpoint's max "30".
        tapRow(sheet.view(R.id.rv), 0)
        assertEquals(View.VISIBLE, sheet.view<View>(R.id.temp_layout).visibility)
        assertEquals("30", sheet.view<TextView>(R.id.max).text.toString())
        sheet.view<CircularSlider>(R.id.circularSlider).setCurrentValue(24)
        assertEquals("24", controller.awaitValue("ch-6", "temperature"))
        // The endpoint's units "C" travel with the temperature in the last message the stub
        // received for ch-6.
        assertEquals("C", controller.received.last().getJSONObject("control").getJSONObject("ch-6").getString("units"))
        awaitStored("aid-6", "temperature")
        // The first sheet is dismissed so the second one is built from scratch and reads the
        // stored 24 back as "Temp 24".
        sheet.dismiss(); idle()

        val again = main.open(AcBottomSheet(), ac, asSheet = true)
        assertEquals("Temp 24", again.view<TextView>(R.id.lamp_progress_text).text.toString())
    }

    @Test
    fun curtainScreenOpensTheCurtain() = withController { controller ->
        val screen = mainScreen().open(FragmentCurtain(), curtain, asSheet = false)
        val options = screen.view<RecyclerView>(R.id.rv)
        tapRow(options, 0)
        // The first curtain option is "open", and it reaches ch-7.
        assertEquals("open", controller.awaitValue("ch-7", "curtain"))
        awaitStored("aid-7", "curtain")
        idle()
        // The row is fetched again after the report is stored, because the adapter rebinds it to
        // show the tick.
        val opened = row(options, 0)
        assertEquals("open", opened.findViewById<TextView>(R.id.tv).text.toString())
        assertEquals(View.VISIBLE, opened.findViewById<View>(R.id.image_selector).visibility)
    }

    @Test
    fun dashboardRunsAFavouriteSceneAtTheController() = withController { controller ->
        val commands = listOf("""{"aid-2":{"function":"power","value":"1"}}""",
            """{"aid-6":{"function":"temperature","value":"22","units":"C"}}""").map {
            """{"directive":{"payload_version":"1","type":"aura.appliance.control"},"payload":$it}"""
        }
        // The scene is global and holds both commands: power 1 for aid-2 and temperature 22 in C
        // for aid-6.
        db.createScenesDB("""{"location":"L1","lastId":1,"sense":{},"schedules":{},"scenes":{"local":{},
            "global":{"sid-1":{"id":"sid-1","name":"Evening","control_commands":$commands}}}}""", done)
        // The favourite list names sid-1 under "scenes", so the dashboard's scene list shows
        // exactly that one.
        db.createNewFavouriteDB("L1", 1L, """["sid-1"]""", "scenes", done)

        val main = mainScreen()
        val scenes = main.findViewById<RecyclerView>(R.id.scenes)
        // The dashboard fills its favourite scenes after the activity is set up, so the test waits
        // for the single row.
        waitFor("the favourite scene") { scenes.adapter!!.itemCount == 1 }
        tapRow(scenes, 0)
        assertEquals("1", controller.awaitValue("ch-1", "power"))
        assertEquals("22", controller.awaitValue("ch-6", "temperature"))
        // The confirmation appears as a popup window, the newest one the application has shown.
        val popup = shadowOf(app).latestPopupWindow.contentView
        assertEquals("Scene executed successfully! ", popup.findViewById<TextView>(R.id.tvmsg).text.toString())
    }

    /**
     * The stored state of each device type as its control shows it: a white level is the fourth
     * slot of the stored list, a curtain's stored option is ticked by name, an AC temperature is
     * kept within the endpoint's bounds.
     */
    @Test
    fun storedStatesShowOnTheDeviceControls() {
        // States are stored before the main screen opens, so each control reads them when it is
        // created.
        db.addState("appliance_state", "aid-3", """{"level":"70","white_tuning":"[0, 0, 0, 45]"}""", done)
        db.addState("appliance_state", "aid-7", """{"curtain":"close"}""", done)
        // 35 is above the endpoint's max of 30, so the sheet below shows "Temp 30" and puts the
        // slider at 30.
        db.addState("appliance_state", "aid-6", """{"temperature":"35"}""", done)
        val main = mainScreen()

        val light = main.open(FragmentBrightness(), dimmer, asSheet = false)
        assertEquals(70, light.view<SeekBar>(R.id.bright_slider).progress)
        assertEquals(45, light.view<SeekBar>(R.id.seekbar_progress).progress)

        val options = main.open(FragmentCurtain(), curtain, asSheet = false).view<RecyclerView>(R.id.rv)
        // Only the third row, index 2, is ticked for the stored "close", as the expected list [2]
        // says.
        val ticked = (0 until 3).filter { row(options, it).findViewById<View>(R.id.image_selector).visibility == View.VISIBLE }
        assertEquals(listOf(2), ticked)

        val acSheet = main.open(AcBottomSheet(), ac, asSheet = true)
        assertEquals("Temp 30", acSheet.view<TextView>(R.id.lamp_progress_text).text.toString())
        assertEquals(30, acSheet.view<CircularSlider>(R.id.circularSlider).currentValue)
    }

    @Test
    fun cameraListHandsTheStoredAddressToThePlayer() {
        val main = mainScreen()
        // The camera list is placed in the detail pane directly; its adapter fills afterwards,
        // hence the wait.
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, All_Cctv()).commitNow()
        val list = main.findViewById<RecyclerView>(R.id.allcctv)
        waitFor("the cameras") { list.adapter!!.itemCount == 1 }
        tapRow(list, 0)

        // The tap opens the camera sheet under the tag "All_Cctv".
        val sheet = main.supportFragmentManager.findFragmentByTag("All_Cctv") as CctvBottomSheet
        // mMediaPlayer is private, so it is read through reflection to see what media the sheet
        // gave it.
        val player = CctvBottomSheet::class.java.getDeclaredField("mMediaPlayer").apply { isAccessible = true }.get(sheet) as MediaPlayer
        assertEquals("rtsp://127.0.0.1:8554/gate", player.media.uri.toString())
        assertTrue(player.isPlaying)
    }
}
