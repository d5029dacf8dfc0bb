package com.privelor.aurasecure

import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.services.MqttLocalService
import com.privelor.aurasecure.singleton.ReadGlobalVariables
import com.privelor.aurasecure.ui.fragments.All_Cctv
import com.privelor.aurasecure.ui.fragments.CctvBottomSheet
import com.privelor.aurasecure.ui.fragments.LightBottomSheet
import com.privelor.controllerstub.AuraControllerStub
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
 * The device screens of the main screen: a light's sheet switches it at the controller stand-in
 * (local MQTT, as CheckProtocol routes an ATPv1 endpoint), and a camera's stored rtsp address goes
 * to the player.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceControlTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = DatabaseManager.getInstance()
    private val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
    private val done = object : CompletionHandler {
        override fun onSuccess() {}
        override fun onError(error: String) {}
    }

    private val lamp = """{"id":"aid-2","master":"cid-1","name":"Lamp","type":"Light","floor":"1","roomname":"1",
        "manufacturer":"AuraSmart","model":"ATPv1","owner":"me","permissions":0,"capabilities":["power"],
        "properties":{"events":{"deviceID":"","dpID":{}}}}"""
    private val camera = """{"id":"aid-4","master":"","name":"Gate","type":"CCTV","floor":"1","roomname":"1",
        "manufacturer":"","model":"","owner":"me","permissions":0,"capabilities":[],
        "properties":{"events":{"url":"rtsp://127.0.0.1:8554/gate","deviceID":"","dpID":{}}}}"""
    private val appliances = """{"location":"L1","lastId":4,
        "floorplan":{"floor":{"1":{"name":"Ground","rooms":{"1":{"name":"Hall"}}}}},
        "controllers":{"cid-1":{"class":"controller","id":"cid-1","manufacturer":"AuraSmart","model":"ATPv1",
            "protocol":"ATPv1","properties":{"ip":"127.0.0.1","channels":{"1":{"aid":"ch-1"}}},"slave-addresses":{"aid-2":1}}},
        "endpoints":{"aid-2":$lamp,"aid-4":$camera}}"""

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Before
    fun openHome() {
        prefs.edit().putString("email", "user@example.com").putString("locationId", "L1").putString("location", "Home").commit()
        db.createOrOpenDB(app, "user@example.com", "L1")
        db.createApplianceDB(appliances, done)
        db.createStateSkeletonDB("L1", 1L, done)
        ReadGlobalVariables.createAidMaps(appliances)
    }

    @After
    fun closeHome() = db.closeDB()

    @Test
    fun lightSheetSwitchesTheLightAtTheController() {
        val controller = AuraControllerStub().start()
        try {
            prefs.edit().putString("mqtt_ip", "127.0.0.1").commit()
            val service = Robolectric.buildService(MqttLocalService::class.java).create().startCommand(0, 1)
            waitFor("the local broker") { MqttLocalService.isMqttConnected() }
            val main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
            val sheet = LightBottomSheet().apply { arguments = android.os.Bundle().apply { putString("endpoints", lamp) } }
            sheet.show(main.supportFragmentManager, "HomeFragment")
            shadowOf(Looper.getMainLooper()).idle()

            val switch = sheet.requireView().findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.switch_toggle)
            val now = SystemClock.uptimeMillis()
            switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
            waitFor("the command at the controller") { controller.state.has("ch-1") }
            assertEquals("1", controller.state.getJSONObject("ch-1").getString("power"))
            assertTrue(switch.isChecked)
            service.destroy()
        } finally {
            controller.stop()
        }
    }

    @Test
    fun cameraListHandsTheStoredAddressToThePlayer() {
        val main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, All_Cctv()).commitNow()
        val list = main.findViewById<RecyclerView>(R.id.allcctv)
        waitFor("the cameras") { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = main.supportFragmentManager.findFragmentByTag("All_Cctv") as CctvBottomSheet
        val player = CctvBottomSheet::class.java.getDeclaredField("mMediaPlayer").apply { isAccessible = true }.get(sheet) as MediaPlayer
        assertEquals("rtsp://127.0.0.1:8554/gate", player.media.uri.toString())
        assertTrue(player.isPlaying)
    }
}
