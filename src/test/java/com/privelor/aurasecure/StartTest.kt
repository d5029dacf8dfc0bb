/*
 * Runs the app's first screens against the cloud stub. signedOut resets the AWSMobileClient, the
 * preferences and the queue of started activities before each test. account creates and confirms a
 * user directly through the client, and login fills and submits LoginActivity without waiting.
 * nextActivity joins the screens together: it moves the main looper clock on in 50 ms steps until
 * some activity asks to start another, and the test builds the next screen from that intent. The
 * tests cover splash routing, login errors, sign-up, password reset, locations, the shadow
 * subscription and cloud commands, the alarm buttons and the main-screen tabs.
 */
package com.privelor.aurasecure

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.amazonaws.mobile.client.AWSMobileClient
import com.privelor.apistub.ConnectivityProbeStub
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.cloud.TestCloud
import com.privelor.aurasecure.ui.activities.ForgetPasswowd
import com.privelor.aurasecure.ui.activities.LoginActivity
import com.privelor.aurasecure.ui.activities.MainActivity
import com.privelor.aurasecure.ui.activities.SelectLocationActivity
import com.privelor.aurasecure.ui.activities.SignupActivity
import com.privelor.aurasecure.ui.fragments.AllHomeFragment
import com.privelor.aurasecure.ui.fragments.LightBottomSheet
import com.privelor.aurasecure.ui.fragments.NotificationsFragment
import com.privelor.aurasecure.ui.fragments.ScenesFragment
import com.privelor.aurasecure.ui.fragments.SettingsFragment
import com.privelor.aurasecure.ui.fragments.UserInfoFragment
import com.privelor.aurasecure.ui.fragments.Varification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.json.JSONObject
import java.io.File
import java.util.UUID

/**
 * The start of the app (MyApplication, SplashActivity) and the screens every job passes: sign-in,
 * sign-up, password reset, the location choice and the main screen, on the stand-in cloud.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
    private val client = AWSMobileClient.getInstance()

    /**
     * Takes intents off the application's started-activity queue one per call, in the order they
     * were started.
     */
    private fun nextActivity(): Intent {
        var intent: Intent? = null
        // The clock runs on too: a saved location's popup stays up two seconds before the next screen.
        waitFor("an activity to start") {
            // Each poll moves the clock 50 ms, so a two-second delay is reached after about 40
            // polls.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            intent = shadowOf(app).nextStartedActivity; intent != null
        }
        return intent!!
    }

    /** A confirmed account, made the way SignupActivity makes it. */
    private fun account(password: String = "Secret-pass1"): String {
        // The first eight characters of a random UUID make a new user name on every call.
        val name = "user" + UUID.randomUUID().toString().substring(0, 8)
        await { client.signUp(name, password, mapOf("email" to "$name@example.com"), emptyMap(), it) }
        // The code to confirm with is read straight from the stub's user pool for this name.
        await { client.confirmSignUp(name, TestCloud.stub.userPool().codeFor(name, false), it) }
        return name
    }

    /**
     * Only submits the form. Callers wait for the outcome themselves, through nextActivity or
     * waitFor.
     */
    private fun login(name: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.username).setText(name)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<Button>(R.id.btn_login).performClick()
        return login
    }

    @Before
    fun signedOut() {
        // Touched before initialize, so the cloud stub exists before the client is set up.
        TestCloud.stub
        await { client.initialize(app, it) }
        // Signing out and clearing preferences stops an earlier test's account or location from
        // sending the splash past login.
        client.signOut()
        prefs.edit().clear().commit()
        // Drops intents left over from earlier tests, so nextActivity sees only this test's.
        shadowOf(app).clearNextStartedActivities()
    }

    @Test
    fun startOpensLoginWhenSignedOutElseTheLocationChoiceOrTheMainScreen() {
        // No session, so the splash goes to login.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, nextActivity().component!!.className)

        // Signed in but with no location stored, both the login and a new splash lead to the
        // location choice.
        login(account(), "Secret-pass1")
        assertEquals(SelectLocationActivity::class.java.name, nextActivity().component!!.className)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(SelectLocationActivity::class.java.name, nextActivity().component!!.className)

        // With a location name and id stored, the splash goes straight to the main screen, after
        // the popup delay nextActivity steps through.
        prefs.edit().putString("location", "Home").putString("locationId", "loc-1").commit()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(BottomActivity::class.java.name, nextActivity().component!!.className)
    }

    @Test
    fun loginKeepsTheAccountAndRefusesAWrongPasswordOrAnEmptyField() {
        val name = account()
        // An empty user name is refused on the form itself: the field's error is set from
        // enter_username.
        val empty = login("", "Secret-pass1")
        assertEquals(app.getString(R.string.enter_username), empty.findViewById<EditText>(R.id.username).error)

        val wrong = login(name, "Wrong-pass1")
        // The login button being enabled again marks that the cloud's refusal has arrived.
        waitFor("the refusal") { wrong.findViewById<Button>(R.id.btn_login).isEnabled }
        val popup = shadowOf(app).latestPopupWindow
        assertEquals("Invalid Username/Password", popup.contentView.findViewById<TextView>(R.id.dialog_message).text)
        // A refused sign-in starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)

        login(name, "Secret-pass1")
        assertEquals(SelectLocationActivity::class.java.name, nextActivity().component!!.className)
        // A successful sign-in stores the account's email, its sub and the logged_in flag.
        assertEquals("$name@example.com", prefs.getString("email", null))
        assertNotNull(prefs.getString("sub", null))
        assertTrue(prefs.getBoolean("logged_in", false))
    }

    @Test
    fun signUpIsConfirmedWithTheSentCodeAndReturnsToLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The sign-up link starts SignupActivity, which is then built from that intent.
        login.findViewById<TextView>(R.id.signup).performClick()
        val signup = Robolectric.buildActivity(SignupActivity::class.java, nextActivity()).setup().get()
        val name = "user" + UUID.randomUUID().toString().substring(0, 8)
        // The form fields live inside the fragment container, so they are looked up there.
        with(signup.findViewById<android.view.View>(R.id.fragment_container)) {
            findViewById<EditText>(R.id.editText_name).setText(name)
            findViewById<EditText>(R.id.editText_email).setText("$name@example.com")
            findViewById<EditText>(R.id.editText_phone).setText("9876543210")
            findViewById<EditText>(R.id.editText_password).setText("Abcdef1!")
            findViewById<android.widget.CheckBox>(R.id.check).isChecked = true
        }
        // The button gets its click listener only once the sign-up screen is ready, so the test
        // waits for that.
        waitFor("the sign-up screen") { signup.findViewById<Button>(R.id.button).hasOnClickListeners() }
        assertEquals("Sign up", signup.findViewById<Button>(R.id.button).text.toString())
        signup.findViewById<Button>(R.id.button).performClick()
        // A successful sign-up replaces the form with the Varification fragment in the same
        // container.
        waitFor("the code screen") { signup.supportFragmentManager.findFragmentById(R.id.fragment_container) is Varification }
        val code = TestCloud.stub.userPool().codeFor(name, false)
        // The code is spread one character per field: index 0 goes to et1 and so on, up to index 5
        // in et6. A code shorter than six characters makes substring throw.
        listOf(R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6).forEachIndexed { i, id ->
            signup.findViewById<EditText>(id).setText(code.substring(i, i + 1))
        }
        signup.findViewById<Button>(R.id.button).performClick()
        assertEquals(LoginActivity::class.java.name, nextActivity().component!!.className)
        // Once the code has confirmed the account, the stub no longer holds a code for that name.
        assertEquals(null, TestCloud.stub.userPool().codeFor(name, false))
    }

    @Test
    fun theResetCodeSetsANewPasswordThatSignsIn() {
        val name = account()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.forgot_password).performClick()
        // The controller is kept so the screen can be taken through pause, stop and destroy once
        // the reset ends.
        val screen = Robolectric.buildActivity(ForgetPasswowd::class.java, nextActivity()).setup()
        val reset = screen.get()
        reset.findViewById<EditText>(R.id.email).setText(name)
        reset.findViewById<Button>(R.id.button).performClick()
        // The nullable type lets the check see the code field as absent until the code screen
        // appears.
        waitFor("the code screen") { reset.findViewById<EditText?>(R.id.etvarification) != null }
        reset.findViewById<EditText>(R.id.etvarification).setText(TestCloud.stub.userPool().codeFor(name, true))
        reset.findViewById<EditText>(R.id.newPass).setText("Newpass1!")
        reset.findViewById<EditText>(R.id.rePass).setText("Newpass1!")
        reset.findViewById<Button>(R.id.button).performClick()
        waitFor("the reset to finish") { reset.isFinishing }
        // The reset screen is destroyed through its lifecycle before the clock moves on.
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // the code's countdown ended with its screen

        login(name, "Newpass1!")
        assertEquals(SelectLocationActivity::class.java.name, nextActivity().component!!.className)
    }

    /**
     * Builds the location screen from the next started intent, which the caller has just caused.
     */
    private fun locationChoice() = Robolectric.buildActivity(SelectLocationActivity::class.java, nextActivity()).setup().get()

    private fun row(list: RecyclerView, position: Int): View {
        // A 1000 by 2000 layout gives every row a view holder without scrolling.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Creates [name] on the location screen through its create-new row; the main screen follows. */
    private fun createLocation(choice: SelectLocationActivity, name: String): BottomActivity {
        val list = choice.findViewById<RecyclerView>(R.id.locationsRv)
        // The last row is the create-new entry. With one stored location, itemCount is 2, so index
        // 1 is tapped.
        row(list, list.adapter!!.itemCount - 1).performClick()
        choice.findViewById<EditText>(R.id.location).setText(name)
        choice.findViewById<TextView>(R.id.save).performClick()
        return Robolectric.buildActivity(BottomActivity::class.java, nextActivity()).setup().get()
    }

    /**
     * Reads the names from the activity's locationDetails list rather than from the rows.
     */
    private fun listed(choice: SelectLocationActivity) = choice.locationDetails.map { it.location_name }

    @Test
    fun aCreatedLocationIsListedAfterSigningInAgainAndANewOneJoinsIt() {
        val name = account()
        login(name, "Secret-pass1")
        val main = createLocation(locationChoice(), "Lakeside Villa")
        // Creating a location stores its name as the current one.
        assertEquals("Lakeside Villa", prefs.getString("location", null))

        // signed out from the profile, as a user does
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, UserInfoFragment()).commitNow()
        main.findViewById<View>(R.id.signOut).performClick()
        (UserInfoFragment::class.java.getDeclaredField("popUpReject1").apply { isAccessible = true }
            .get(main.supportFragmentManager.findFragmentById(R.id.settings_detail_container)) as PopupWindow)
            .contentView.findViewById<View>(R.id.ok).performClick()
        assertEquals(LoginActivity::class.java.name, nextActivity().component!!.className)

        login(name, "Secret-pass1")
        val choice = locationChoice()
        // After a new sign-in, the list is filled asynchronously, so the test waits for exactly
        // the one stored location.
        waitFor("the stored location") { listed(choice) == listOf("Lakeside Villa") }
        row(choice.findViewById(R.id.locationsRv), 0).performClick()
        choice.findViewById<TextView>(R.id.save).performClick()
        assertEquals(BottomActivity::class.java.name, nextActivity().component!!.className)
        assertEquals("Lakeside Villa", prefs.getString("location", null))
        // Choosing the location leaves both documents in the local database; each assertion uses
        // the document's name as its message.
        for (doc in listOf("appliances", "scenes")) assertNotNull(doc, DatabaseManager.getInstance().getDoc(doc))

        // Built without an intent, as when the location screen is opened from inside the app.
        val next = Robolectric.buildActivity(SelectLocationActivity::class.java).setup().get()
        waitFor("the stored location") { listed(next) == listOf("Lakeside Villa") }
        createLocation(next, "Mountain Cabin")
        val again = Robolectric.buildActivity(SelectLocationActivity::class.java).setup().get()
        // The two locations may come back in either order, so they are compared as sets.
        waitFor("both locations") { listed(again).size == 2 }
        assertEquals(setOf("Lakeside Villa", "Mountain Cabin"), listed(again).toSet())
    }

    @Test
    fun signedInStartSubscribesToTheShadowAndARoomsTabCommandGoesThroughTheCloud() {
        val probe = ConnectivityProbeStub.start()
        try {
            login(account(), "Secret-pass1")
            // Drops the location-choice intent that login started.
            nextActivity()
            val sub = prefs.getString("sub", null)!!
            prefs.edit().putString("location", "Home").putString("locationId", "L1").commit()
            val db = DatabaseManager.getInstance()
            val done = object : CompletionHandler {
                override fun onSuccess() {}
                override fun onError(error: String) {}
            }
            // The database is opened under the email login stored, so the screens that open it
            // find the same one.
            db.createOrOpenDB(app, prefs.getString("email", null), "L1")
            // The lamp's controller (127.0.0.1, no broker running) is not reachable on the LAN.
            db.createApplianceDB("""{"location":"L1","floorplan":{"floor":{"1":{"name":"Ground","rooms":{"1":{"name":"Hall"}}}}},
                "controllers":{"cid-1":{"class":"controller","id":"cid-1","manufacturer":"AuraSmart","model":"ATPv1",
                "protocol":"ATPv1","properties":{"ip":"127.0.0.1","channels":{"1":{"aid":"ch-1"}}},"slave-addresses":{"aid-2":1}}},
                "endpoints":{"aid-2":{"id":"aid-2","master":"cid-1","name":"Lamp","type":"Light","floor":"1","roomname":"1",
                "manufacturer":"AuraSmart","model":"ATPv1","owner":"me","permissions":0,"capabilities":["power"],
                "properties":{"events":{"deviceID":"","dpID":{}}}}}}""", done)
            db.createStateSkeletonDB("L1", 1L, done)
            // The shadow file is named by the user's sub. It is written before the splash, so the
            // app's get returns this desired state.
            val shadow = File(TestCloud.dir, "shadow/$sub.json")
            shadow.writeText("""{"state":{"desired":{"state":{"ch-1":{"power":"0"}}}},"version":1}""")

            Robolectric.buildActivity(SplashActivity::class.java).setup()
            val main = Robolectric.buildActivity(BottomActivity::class.java, nextActivity()).setup().get()
            // Waits until the policy file records fleet1policy attached to this client's identity
            // id.
            waitFor("the policy attached") { File(TestCloud.dir, "iot-policies.txt").let { it.isFile && it.readText().contains("fleet1policy ${client.identityId}") } }
            // The get/accepted line in the AWSMqtt log shows the shadow's get was answered.
            waitFor("the shadow's get answered") {
                ShadowLog.getLogsForTag("AWSMqtt").any { it.msg.startsWith("onMessageArrived: get/accepted") }
            }
            assertTrue(prefs.getBoolean("subscribed", false))

            // Setting selectedItemId runs the same handler a tap on the rooms tab would.
            main.bottomNavigationView.selectedItemId = R.id.roomFragment
            shadowOf(Looper.getMainLooper()).idle()
            val devices = main.findViewById<RecyclerView>(R.id.rvdevice)
            waitFor("the lamp") { devices.adapter?.itemCount == 1 }
            row(devices, 0).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // A device tapped on the rooms tab opens its sheet under the tag "HomeFragment".
            val sheet = main.supportFragmentManager.findFragmentByTag("HomeFragment") as LightBottomSheet
            val now = android.os.SystemClock.uptimeMillis()
            sheet.requireView().findViewById<View>(R.id.switch_toggle)
                .dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 0f, 0f, 0))
            // With the controller unreachable on the LAN, the command is written into the shadow's
            // desired state under control.
            waitFor("the command in the shadow") { shadow.readText().contains("control") }
            val command = JSONObject(shadow.readText()).getJSONObject("state").getJSONObject("desired").getJSONObject("control")
            // aid-2 maps through slave address 1 to ch-1, and switching on sends "1".
            assertEquals("1", command.getJSONObject("ch-1").getString("value"))
        } finally {
            // Runs even when an assertion fails, so the probe and the database do not leak into
            // the next test.
            probe.stop(0)
            DatabaseManager.getInstance().closeDB()
        }
    }

    @Test
    fun dailyAlarmIsSetAndCancelled() {
        // MainActivity's enable and disable buttons set and cancel the alarm through AlarmManager.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        screen.findViewById<Button>(R.id.enable).performClick()
        assertNotNull(alarms.nextScheduledAlarm)
        screen.findViewById<Button>(R.id.disable).performClick()
        // After disable, no alarm is left scheduled.
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun mainScreenOpensTheDashboardAndSwitchesTabs() {
        // No session or location is set, so the main screen opens on its default dashboard.
        val main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.settings_detail_container) is AllHomeFragment)
        main.switchToScenesFragment()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.settings_detail_container) is ScenesFragment)
        // Each tab change is made through selectedItemId, and the looper is idled before checking
        // which fragment fills the detail container.
        main.bottomNavigationView.selectedItemId = R.id.notificationsFragment
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.settings_detail_container) is NotificationsFragment)
        main.bottomNavigationView.selectedItemId = R.id.roomFragment
        shadowOf(Looper.getMainLooper()).idle()
        val rooms = main.supportFragmentManager.findFragmentById(R.id.settings_detail_container)
        assertTrue(rooms is HomeFragment)
        // The rooms screen is recognised by its tab layout, and the settings screen below by its
        // addController view.
        assertNotNull(rooms!!.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tablayout))
        main.bottomNavigationView.selectedItemId = R.id.settingsFragment
        shadowOf(Looper.getMainLooper()).idle()
        val settings = main.supportFragmentManager.findFragmentById(R.id.settings_detail_container)
        assertTrue(settings is SettingsFragment)
        assertNotNull(settings!!.requireView().findViewById<TextView>(R.id.addController))
    }
}
