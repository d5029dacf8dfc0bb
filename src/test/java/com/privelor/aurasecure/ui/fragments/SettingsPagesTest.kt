/*
 * Walks the settings screens inside BottomActivity's container: general settings and their
 * sub-pages, the PIN page, location rename, profile export and sign-out, account deletion and
 * gateway mode. Setup signs in a user, stores the account and location preferences, and creates an
 * appliances document with one floor and two rooms plus an empty scenes document. It then starts
 * the app process and the activity. Teardown restores light mode. Each test opens a screen, acts
 * on its widgets by id and uses on() to wait for the next screen before checking preferences,
 * stored documents or started activities.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.lordabex.simple_logger_android.SimpleAmazonLogs
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.BottomActivity
import com.privelor.aurasecure.R
import com.privelor.aurasecure.cloud.TestCloud
import com.privelor.aurasecure.services.Gateway.MDNSBroadcastServer
import com.privelor.aurasecure.services.Gateway.WebSocketBroadcastServer
import com.privelor.controllerstub.AuraControllerStub
import com.privelor.aurasecure.ui.activities.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import com.privelor.aurasecure.waitFor
import com.privelor.aurasecure.await
import com.privelor.aurasecure.signedInUser
import com.privelor.aurasecure.startAppProcess

/**
 * The settings pages through the real screens in the main screen's container, on a
 * location of one floor with two rooms and a signed-in account of the stand-in cloud.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsPagesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
    private lateinit var main: BottomActivity
    private lateinit var sub: String

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Any database write error fails the test at once.
     */
    private val done = object : CompletionHandler {
        override fun onSuccess() {}
        override fun onError(error: String) = fail(error)
    }

    @Before
    fun signedInWithALocation() {
        val client = signedInUser(app)
        // The user's sub names the storage folder where the profile export is checked.
        sub = client.userSub
        val name = client.username
        prefs.edit().putString("email", "$name@example.com").putString("locationId", "L1")
            .putString("location", "Home").putString("sub", sub).commit()
        SimpleAmazonLogs.init(app)
        DatabaseManager.getInstance().createOrOpenDB(app, "$name@example.com", "L1")
        DatabaseManager.getInstance().createApplianceDB("""{"location":"Home","controllers":{},"endpoints":{},
            "floorplan":{"floor":{"1":{"name":"Floor 1","rooms":{"1":{"name":"Hall"},"2":{"name":"Kitchen"}}}}}}""", done)
        DatabaseManager.getInstance().createSceneSkeletonDB("L1", 1L, done)
        // Runs the main-looper work queued by the logger and database before the app process
        // starts.
        idle()
        startAppProcess(app)
        main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
        idle()
    }

    /**
     * Night mode is process-wide in AppCompatDelegate, so it is reset after each test; otherwise
     * the dark-mode test would carry over into the next test.
     */
    @After
    fun lightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

    private fun screen() = main.supportFragmentManager.findFragmentById(R.id.settings_detail_container)

    /**
     * Waits until the container shows a fragment of the given class with its view created, then
     * returns it with that type.
     */
    private fun <T : Fragment> on(type: Class<T>): T {
        waitFor(type.simpleName) { type.isInstance(screen()) && screen()!!.view != null }
        return type.cast(screen())!!
    }

    /**
     * commitNow applies the transaction synchronously, so the screen's view exists when this
     * returns.
     */
    private fun open(screen: Fragment) =
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, screen).commitNow()

    /**
     * Acts on whatever the container shows at the moment, so a call must follow an open() or on()
     * for the intended screen.
     */
    private fun click(id: Int) = screen()!!.requireView().findViewById<android.view.View>(id).performClick()

    private fun type(id: Int, text: String) = screen()!!.requireView().findViewById<TextView>(id).setText(text)

    @Test
    fun generalOpensItsPagesAndEachSettingIsStoredAndTakesEffect() {
        open(General())
        click(R.id.pinning)
        on(FloorRoomPin::class.java)
        // Floor 1 is the name of floor id 1, and that id is what gets stored as floorId.
        type(R.id.floor, "Floor 1")
        click(R.id.next)
        on(General::class.java)
        assertEquals("1", prefs.getString("floorId", null))
        assertTrue(prefs.getBoolean("enablePinning", false))

        click(R.id.remove_room)
        on(ClearRoomData::class.java)
        type(R.id.floor, "Floor 1")
        // Clearing Kitchen must remove it from the appliances document and leave Hall in place.
        type(R.id.room, "Kitchen")
        click(R.id.next)
        on(General::class.java)
        val appliances = DatabaseManager.getInstance().getDoc("appliances")
        assertFalse(appliances, appliances.contains("Kitchen"))
        assertTrue(appliances.contains("Hall"))

        click(R.id.app_notification)
        assertTrue(on(NotificationsFragment::class.java).requireView()
            .findViewById<RecyclerView>(R.id.main_recycler_view).adapter!!.itemCount > 0)
        // Back returns from the notifications page to General.
        main.onBackPressedDispatcher.onBackPressed()

        // Logged before the log page opens, so the page's text must include it.
        SimpleAmazonLogs.addLog("controller answered")
        on(General::class.java)
        click(R.id.logs)
        waitFor("the app's log") {
            on(LoggerViewFragment::class.java).requireView().findViewById<TextView>(R.id.logMessage).text.contains("controller answered")
        }
        main.onBackPressedDispatcher.onBackPressed()

        on(General::class.java)
        click(R.id.display_settings)
        on(DisplaySettings::class.java)
        click(R.id.dark_mode)
        // The dark-mode switch is stored and applied at once through AppCompatDelegate.
        assertTrue(prefs.getBoolean("isDarkModeOn", false))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun authenticationStoresAFourDigitPinAndRefusesAnyOther() {
        open(General())
        click(R.id.authentication)
        val pin = on(SettingsAuthentication::class.java).requireView().findViewById<TextView>(R.id.passcode)
        // Three digits are refused with an error on the field and no mpin is stored. Four digits
        // are stored and the screen returns to General.
        type(R.id.passcode, "123")
        click(R.id.next)
        assertEquals("Enter 4 digits PIN ", pin.error)
        assertEquals(null, prefs.getString("mpin", null))
        type(R.id.passcode, "1234")
        click(R.id.next)
        on(General::class.java)
        assertEquals("1234", prefs.getString("mpin", null))
    }

    @Test
    fun locationIsRenamedAndTheProfileExportsTheVoiceFileAndSignsOutToLogin() {
        open(EditLocation())
        type(R.id.name, "Office")
        click(R.id.save)
        assertEquals("Office", prefs.getString("location", null))

        open(UserInfoFragment())
        click(R.id.uploadButton)
        // The export is written under the signed-in user's sub in TestCloud's directory and must
        // carry the location id L1.
        val export = File(TestCloud.dir, "s3/YOUR_BUCKET_NAME/$sub/aurasecure/alexa.json")
        waitFor("the export in storage") { export.exists() }
        assertTrue(export.readText().contains("\"locationId\":\"L1\""))

        click(R.id.signOut)
        // The sign-out confirmation is held in UserInfoFragment's private popUpReject1 field,
        // which is read by reflection so its ok can be clicked.
        val popup = UserInfoFragment::class.java.getDeclaredField("popUpReject1").apply { isAccessible = true }
            .get(screen()) as PopupWindow
        popup.contentView.findViewById<TextView>(R.id.ok).performClick()
        // Confirming sign-out must start LoginActivity and clear the stored email.
        waitFor("the login screen") { shadowOf(app).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
        assertEquals(null, prefs.getString("email", null))
    }

    @Test
    fun theProfilesDeleteRowDeletesTheAccountAndReturnsToLogin() {
        // The username is read before deletion so the same name can try to sign in afterwards.
        val name = com.amazonaws.mobile.client.AWSMobileClient.getInstance().username
        open(UserInfoFragment())
        click(R.id.deleteUser)
        waitFor("the login screen") { shadowOf(app).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
        assertEquals(null, prefs.getString("email", null))

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.username).text = name
        login.findViewById<TextView>(R.id.password).text = "Secret-pass1"
        // Signing in with the deleted name must show a User not found popup and start no activity.
        login.findViewById<android.view.View>(R.id.btn_login).performClick()
        waitFor("the refusal") { shadowOf(app).latestPopupWindow?.contentView?.findViewById<TextView>(R.id.dialog_message) != null }
        assertEquals("User not found", shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.dialog_message).text)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun gatewayModeStartsTheGatewayServicesAndKeepsTheControllerIp() {
        val controller = AuraControllerStub().start()
        try {
            open(GatewayModeFragment())
            // Drains the services started earlier, so the two taken after the click are the
            // gateway's: MDNSBroadcastServer, then WebSocketBroadcastServer.
            while (shadowOf(app).nextStartedService != null) Unit
            click(R.id.gateway)
            assertEquals(listOf(MDNSBroadcastServer::class.java.name, WebSocketBroadcastServer::class.java.name),
                List(2) { shadowOf(app).nextStartedService.component!!.className })
            type(R.id.controller_ip, "127.0.0.1")
            click(R.id.btn_next)
            // The entered IP must end up stored as mqtt_ip; the wait allows time for the
            // controller's answer to come back first.
            waitFor("the controller's answer") { prefs.getString("mqtt_ip", null) == "127.0.0.1" }
        } finally {
            controller.stop()
        }
    }
}
