/*
 * Drives DenonStart inside a bare activity against a local receiver that records every command it
 * gets. An address that fails the check must leave the screen in place with nothing sent. The
 * loopback address must send one power query and replace the screen with DenonFragment. A plain
 * FrameLayout is given the container id, so the fragment can be added without the app's own
 * layout.
 */
package com.privelor.aurasecure.ui.fragments

import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.privelor.aurasecure.R
import com.privelor.denonstub.DenonReceiverStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Denon receiver job: DenonStart checks the entered address through the native library, asks
 * the receiver at it (the stand-in on 127.0.0.1) and, when it answers, opens DenonFragment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DenonStartTest {
    @Test
    fun answeringReceiverOpensTheReceiverScreen() {
        // Started before the activity so the receiver is listening before the first click, and
        // stopped in the finally block after the activity is torn down.
        val receiver = DenonReceiverStub().start()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        try {
            val activity = controller.get()
            activity.setContentView(FrameLayout(activity).apply { id = R.id.settings_detail_container })
            activity.supportFragmentManager.beginTransaction().add(R.id.settings_detail_container, DenonStart()).commitNow()
            val ip = activity.findViewById<EditText>(R.id.edittextip)
            val send = activity.findViewById<Button>(R.id.send)
            fun shown() = activity.supportFragmentManager.findFragmentById(R.id.settings_detail_container)

            // The last part, 300, is above 255, so the check rejects the address before any
            // request: the screen stays and the receiver's list stays empty.
            ip.setText("192.168.1.300")
            send.performClick()
            // Runs the queued main-thread work, including any fragment transaction, before the
            // screen is checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(shown() is DenonStart)
            assertEquals(emptyList<String>(), receiver.received)

            ip.setText("127.0.0.1")
            send.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(shown() is DenonFragment)
            // PW? is the only command the receiver records, so the switch to DenonFragment follows
            // one answered query.
            assertEquals(listOf("PW?"), receiver.received)
        } finally {
            controller.pause().stop().destroy()
            receiver.stop()
        }
    }
}
