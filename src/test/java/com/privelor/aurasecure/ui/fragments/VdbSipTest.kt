/*
 * Checks the door-bell and SIP screens and calls. AddVDBFragment stores a VDB endpoint,
 * SetUpSipFragment creates a user through SipApiStub served by HttpsStub or has a registration
 * refused, and calls run on LinphoneService's core. The @Before hook builds BottomActivity. open()
 * places a fragment with string arguments in settings_detail_container, and type() and click() act
 * on that fragment's view. Call tests go through startService, which stores SIP credentials, binds
 * the service and calls its onStartCommand. The @After hook unbinds it and clears LinphoneUtils'
 * static instance, so each test starts without an old core.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.privelor.apistub.HttpsStub
import com.privelor.apistub.SipApiStub
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.BottomActivity
import com.privelor.aurasecure.R
import com.privelor.aurasecure.linphone.LinphoneService
import com.privelor.aurasecure.linphone.ReceiveCallActivity
import com.privelor.aurasecure.linphone.VideoActivity
import com.privelor.aurasecure.linphone.linphone.LinphoneUtils
import com.privelor.aurasecure.models.EndpointFloorKeys
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.linphone.core.AudioDevice
import org.linphone.core.Call
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import com.privelor.aurasecure.waitFor
import com.privelor.aurasecure.await
import com.privelor.aurasecure.signedInUser
import com.privelor.aurasecure.startAppProcess

/**
 * The video door-bell and SIP job through the real screens in the main screen's container:
 * a door-bell added to its room, a SIP user made through the SIP API stand-in, the registration the
 * SIP library stand-in refuses, and calls through LinphoneService on the linphone stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VdbSipTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use fetches the preferences anew instead of keeping one object.
     */
    private val prefs get() = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
    private lateinit var main: BottomActivity
    private var connection: ServiceConnection? = null

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun mainScreen() {
        main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
        idle()
    }

    @After
    fun stopService() {
        // Unbinds and runs the looper so the service is torn down before the static field is
        // cleared by reflection.
        connection?.let { app.unbindService(it) }
        idle()
        // LinphoneUtils keeps the first core it sees (one service a process); the next test's service makes a new one
        LinphoneUtils::class.java.getDeclaredField("sLinphoneUtils").apply { isAccessible = true }.set(null, null)
    }

    private fun screen() = main.supportFragmentManager.findFragmentById(R.id.settings_detail_container)

    /**
     * Bundles the string pairs as arguments, replaces the container with the back stack kept and
     * runs the looper, so the view exists before type() or click() reach it.
     */
    private fun open(fragment: Fragment, vararg args: Pair<String, String>) {
        fragment.arguments = bundleOf(*args)
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, fragment).addToBackStack(null).commit()
        idle()
    }

    /**
     * Both need a fragment with a view in the container; click also runs the looper so posted
     * effects finish.
     */
    private fun type(id: Int, text: String) = screen()!!.requireView().findViewById<EditText>(id).setText(text)

    private fun click(id: Int) {
        screen()!!.requireView().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun doorbellIsStoredInItsRoom() {
        // The signed-in user's sub and location L1 go into the preferences, and the database is
        // opened for L1. The skeleton document must exist because the door-bell is saved into it;
        // onError fails the test.
        val client = signedInUser(app)
        prefs.edit().putString("locationId", "L1").putString("sub", client.userSub).commit()
        DatabaseManager.getInstance().createOrOpenDB(app, "eve@example.com", "L1")
        DatabaseManager.getInstance().createSkeletonDB("L1", 1L, object : CompletionHandler {
            override fun onSuccess() {}
            override fun onError(error: String) = fail(error)
        })

        // as SelectFloorRoom opens it for a door-bell in floor 1, room 2
        open(AddVDBFragment(), "floorRoomList" to Gson().toJson(EndpointFloorKeys("1", "2")))
        // The username field holds the door-bell's extension, 201, which is stored under
        // properties.events.extension.
        type(R.id.username, "201")
        type(R.id.cctv_name, "Front door")
        click(R.id.save)
        // Leaving AddVDBFragment is how a completed save shows.
        waitFor("the saved door-bell") { screen() !is AddVDBFragment }

        val endpoints = JSONObject(DatabaseManager.getInstance().getDoc("appliances")).getJSONObject("endpoints")
        // single requires exactly one endpoint named "Front door"; its floor and room keys are the
        // "1" and "2" passed to the fragment.
        val bell = endpoints.keys().asSequence().map { endpoints.getJSONObject(it) }.single { it.getString("name") == "Front door" }
        assertEquals("VDB", bell.getString("type"))
        assertEquals("1", bell.getString("floor"))
        assertEquals("2", bell.getString("roomname"))
        assertEquals("201", bell.getJSONObject("properties").getJSONObject("events").getString("extension"))
    }

    @Test
    fun sipUserIsCreatedAndKept() {
        val api = SipApiStub()
        // SipApiStub answers under "/ds"; the finally block stops the server even when an
        // assertion fails.
        val server = HttpsStub.start(mapOf("/ds" to api))
        try {
            open(SetUpSipFragment())
            // create_user shows the creation form whose fields are filled next.
            click(R.id.create_user)
            type(R.id.email, "eve@example.com")
            type(R.id.username, "eve")
            type(R.id.password, "pw-1005")
            type(R.id.display_name, "Eve")
            click(R.id.button)
            // The new extension is stored as "sip-username"; it is read as an Int key into
            // api.extensions, whose record must hold the typed username and display name.
            waitFor("the new extension") { prefs.getString("sip-username", null) != null }

            val extension = prefs.getString("sip-username", null)!!
            assertEquals("eve", api.extensions[extension.toInt()]!!.getString("username"))
            assertEquals("Eve", api.extensions[extension.toInt()]!!.getString("disname"))
            // The password is kept exactly as typed.
            assertEquals("pw-1005", prefs.getString("sip-password", null))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun registrationIsRefusedByTheSipLibrary() {
        open(SetUpSipFragment())
        // register_user shows the registration form; register submits username, password, address
        // and port.
        click(R.id.register_user)
        type(R.id.username, "1005")
        type(R.id.password, "secret")
        type(R.id.ip_address, "sip.example.com")
        type(R.id.port, "5060")
        click(R.id.register)

        // The refusal shows only as this log line under the RegisterSipUser tag, and no SIP
        // username is stored.
        assertTrue(ShadowLog.getLogsForTag("RegisterSipUser").any { it.msg == "------- onError Activation code refused" })
        assertNull(prefs.getString("sip-username", null))
    }

    /** The door-bell service as MyApplication starts it: one instance, started, that the sheet binds. */
    private fun startService() {
        // The credentials are stored before the process starts and the service binds, so they are
        // in place when the service starts.
        prefs.edit().putString("sip-username", "1005").putString("sip-password", "secret")
            .putString("sip-domain", "sip.example.com").putString("sip-port", "5060").commit()
        startAppProcess(app)
        connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                (binder as LinphoneService.LocalBinder).service.onStartCommand(Intent(app, LinphoneService::class.java), 0, 1)
            }
            override fun onServiceDisconnected(name: ComponentName) {}
        }
        // BIND_AUTO_CREATE creates the service; running the looper delivers onServiceConnected.
        app.bindService(Intent(app, LinphoneService::class.java), connection!!, Context.BIND_AUTO_CREATE)
        idle()
    }

    @Test
    fun callToTheDoorbellIsPlacedAndEnded() {
        startService()
        // as HomeFragment shows it for a stored door-bell
        val bell = """{"id":"aid-L1-2","name":"Front door","floor":"1","roomname":"2","type":"VDB",
            "properties":{"events":{"extension":"201"}},"capabilities":["vdb"]}"""
        VdbBottomSheet().apply { arguments = bundleOf("endpoints" to bell) }.show(main.supportFragmentManager, "HomeFragment")
        idle()
        val call = LinphoneService.getLc().currentCall!!
        assertEquals("sip:201@sip.example.com:5060", call.remoteAddress.asStringUriOnly())
        assertEquals(Call.State.StreamsRunning, call.state)

        val sheet = main.supportFragmentManager.findFragmentByTag("HomeFragment")!!
        // Hanging up must end the call and dismiss the sheet, which leaves no fragment under the
        // tag.
        sheet.requireView().findViewById<View>(R.id.video_hang).performClick()
        idle()
        assertEquals(0, LinphoneService.getLc().callsNb)
        assertNull(main.supportFragmentManager.findFragmentByTag("HomeFragment"))
    }

    private fun ringing(): ReceiveCallActivity {
        // Rings from extension 201; the service is expected to start ReceiveCallActivity, which is
        // built from that started intent.
        startService()
        LinphoneService.getLc().ring("sip:201@sip.example.com")
        idle()
        return Robolectric.buildActivity(ReceiveCallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun incomingCallIsAnsweredWithMicAndSpeakerToggled() {
        val ringing = ringing()
        // Answering finishes the ringing screen and starts VideoActivity, built from the next
        // started intent.
        ringing.findViewById<View>(R.id.answer).performClick()
        assertTrue(ringing.isFinishing)
        val video = Robolectric.buildActivity(VideoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        val call = LinphoneService.getLc().currentCall!!
        assertEquals(Call.State.StreamsRunning, call.state)

        video.findViewById<View>(R.id.video_mute).performClick()
        // Mute switches the microphone off.
        assertFalse(LinphoneService.isMicEnabled())
        // Compares the output device type before and after the speaker toggle, rather than
        // expecting one particular type.
        val before = call.outputAudioDevice!!.type
        video.findViewById<View>(R.id.video_speaker).performClick()
        assertTrue(before != call.outputAudioDevice!!.type)
        // Hanging up leaves the core with no calls.
        video.findViewById<View>(R.id.video_hang).performClick()
        idle()
        assertEquals(0, LinphoneService.getLc().callsNb)
    }

    @Test
    fun incomingCallIsDeclined() {
        val ringing = ringing()
        // Declining ends the call and finishes the ringing screen.
        ringing.findViewById<View>(R.id.reject).performClick()
        idle()
        assertEquals(0, LinphoneService.getLc().callsNb)
        assertTrue(ringing.isFinishing)
    }
}
