/*
 * Drives the AddAuraController screen inside BottomActivity against a running AuraControllerStub.
 * A wrong address is refused and leaves no broker address behind. The right one stores the
 * controller's endpoints locally, saves mqtt_ip and starts MqttLocalService.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Application
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.privelor.auradatabase.DatabaseManager
import com.privelor.aurasecure.BottomActivity
import com.privelor.aurasecure.R
import com.privelor.aurasecure.services.MqttLocalService
import com.privelor.controllerstub.AuraControllerStub
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import com.privelor.aurasecure.waitFor
import com.privelor.aurasecure.signedInUser
import com.privelor.aurasecure.storedLocation

/** Adding controllers through the real screens in the main screen's container, on the controller stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AddControllerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
    private lateinit var controller: AuraControllerStub
    private lateinit var main: BottomActivity

    @Before
    fun signedInWithALocation() {
        // A location is stored for the signed-in user's sub first; the controller is then started
        // and the activity built and fully set up.
        storedLocation(app, "eve@example.com", signedInUser(app).userSub)
        controller = AuraControllerStub().start()
        main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
    }

    @After
    fun stop() = controller.stop()

    /**
     * Puts [screen] in the settings container with [args] as string arguments; commitNow makes its
     * views findable immediately.
     */
    private fun show(screen: Fragment, args: Map<String, String> = emptyMap()) {
        screen.arguments = android.os.Bundle().apply { args.forEach { (k, v) -> putString(k, v) } }
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, screen).commitNow()
    }

    /**
     * The local appliances document, parsed fresh on each call so that polling sees new writes.
     */
    private fun appliances() = JSONObject(DatabaseManager.getInstance().getDoc("appliances"))

    @Test
    fun anAuraControllerIsAddedFromItsIpAndAWrongIpIsRefused() {
        // An endpoint held by the controller; seeing "Lamp" in the local appliances document later
        // shows the controller's list was fetched and stored.
        controller.appliances.getJSONObject("endpoints").put("7", JSONObject("""{"name":"Lamp","floor":"Ground",
            "roomname":"Hall","manufacturer":"aura","master":"c1","model":"m","type":"light","owner":"o","permissions":1,"capabilities":[]}"""))
        show(AddAuraController())
        val screen = main.findViewById<EditText>(R.id.controller_ip)
        // An address other than the controller's, so this add has to fail.
        screen.setText("127.0.0.2")
        main.findViewById<TextView>(R.id.btn_next).performClick()
        // The refusal is detected through the screen's log line that begins with onErrorWithTag.
        waitFor("the refusal") { ShadowLog.getLogsForTag("AddAuraController").any { it.msg.startsWith("onErrorWithTag") } }
        // A refused controller leaves mqtt_ip unset.
        assertNull(prefs.getString("mqtt_ip", null))

        screen.setText("127.0.0.1")
        main.findViewById<TextView>(R.id.btn_next).performClick()
        waitFor("the controller stored") { appliances().toString().contains("Lamp") }
        // Only the accepted address is saved.
        assertEquals("127.0.0.1", prefs.getString("mqtt_ip", null))
        // Accepting the controller also starts MqttLocalService.
        waitFor("the MQTT service") { shadowOf(app).peekNextStartedService()?.component?.className == MqttLocalService::class.java.name }
    }
}
