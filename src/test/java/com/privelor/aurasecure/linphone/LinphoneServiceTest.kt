/*
 * Drives LinphoneService through one full call cycle: stored SIP preferences, service start and
 * registration, an incoming ring, a reject broadcast, then shutdown. The steps build on each
 * other. Each one's effects are let through by idling the main looper before the test checks the
 * static core from LinphoneService.getLc().
 */
package com.privelor.aurasecure.linphone

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.privelor.aurasecure.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.linphone.core.RegistrationState
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Started with the SIP details stored, the service registers them; a caller ringing opens the incoming-call screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinphoneServiceTest {

    @Test
    fun registersTheStoredAccountAndReportsAnIncomingCall() {
        val context: Application = ApplicationProvider.getApplicationContext()
        context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
            .putString("sip-username", "1005").putString("sip-password", "secret")
            .putString("sip-domain", "sip.example.com").commit()
        // After create, startCommand passes no flags and start id 1, as when the system starts the
        // service.
        val service = Robolectric.buildService(LinphoneService::class.java).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        val account = LinphoneService.getLc().defaultAccount
        // Ok after a single idle means registration finished while the looper ran.
        assertEquals(RegistrationState.Ok, account.state)
        assertEquals("sip:1005@sip.example.com", account.params.identityAddress.asStringUriOnly())

        // After the ring, the service must start ReceiveCallActivity with the caller's address in
        // the sip_caller extra.
        LinphoneService.getLc().ring("sip:2001@sip.example.com")
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity takes the oldest recorded start, so this must be the first activity
        // the service opened.
        val screen = shadowOf(context).nextStartedActivity
        assertEquals("com.privelor.aurasecure.linphone.ReceiveCallActivity", screen.component!!.className)
        assertEquals("sip:2001@sip.example.com", screen.getStringExtra("sip_caller"))

        // the incoming-call screen's reject (ReceiveCallActivity.HANG_UP)
        context.sendBroadcast(Intent("com.privelor.aurasecure.END_CALL"))
        shadowOf(Looper.getMainLooper()).idle()
        // After the reject no call is left, and the service must have broadcast the decline
        // action.
        assertEquals(0, LinphoneService.getLc().callsNb)
        assertTrue(shadowOf(context).broadcastIntents.any { it.action == "com.privelor.aurasecure.decline" })

        service.destroy()
        // Once the service is destroyed, isReady reports false.
        assertFalse(LinphoneService.isReady())
    }
}
