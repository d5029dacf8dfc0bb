/*
 * Runs MqttLocalService against an AuraControllerStub broker on the local machine. The stored
 * mqtt_ip leads the service to that broker, and a published control command changes the stub's
 * recorded state. Destroying the service must clear its static running and connected flags. A stub
 * is started for each test instance and stopped after each test.
 */
package com.privelor.aurasecure.services

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.privelor.aurasecure.R
import com.privelor.controllerstub.AuraControllerStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The service connects to the controller's broker at the stored mqtt_ip and delivers commands to it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MqttLocalServiceTest {
    private val controller = AuraControllerStub().start()

    @After
    fun stop() {
        controller.stop()
    }

    /**
     * Unlike the shared waitFor, this one neither idles the main looper nor throws. After 10 s it
     * simply returns, and the assert that follows reports the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun publishesCommandsToTheControllerAtTheStoredIp() {
        val context: Application = ApplicationProvider.getApplicationContext()
        context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
            .edit().putString("mqtt_ip", "127.0.0.1").commit()
        val service = Robolectric.buildService(MqttLocalService::class.java).create().startCommand(0, 1)
        assertTrue(MqttLocalService.isServiceRunning)
        waitFor { MqttLocalService.isMqttConnected() }
        assertTrue(MqttLocalService.isMqttConnected())

        // The command sets function power of id 1001 to "1". The stub records it under
        // state["1001"]["power"], which the checks below read.
        MqttLocalService.publishMqtt("aura/api", "{\"control\":{\"1001\":{\"function\":\"power\",\"value\":\"1\"}},\"uuid\":\"1\"}")
        waitFor { controller.state.has("1001") }
        assertEquals("1", controller.state.getJSONObject("1001").getString("power"))

        service.destroy()
        // Destroy must clear both static flags, not only disconnect.
        assertFalse(MqttLocalService.isServiceRunning)
        assertFalse(MqttLocalService.isMqttConnected())
    }
}
