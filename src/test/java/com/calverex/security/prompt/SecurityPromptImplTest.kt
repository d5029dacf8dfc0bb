/*
 * Starts the SDK, installs the security prompt and brings up one activity, in that order, then
 * waits for the prompt's alert dialog. It checks that the refusal text the dialog shows is the
 * same text stored under "thing_security_prompt_message" in the "prompt" preferences.
 */
package com.calverex.security.prompt

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calverex.smart.home.sdk.ThingHomeSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The security prompt: on the first activity it asks the device cloud to validate the SDK; the
 * stand-in cloud refuses, and its message is stored and shown in a dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecurityPromptImplTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun refusedValidationIsShown() {
        ThingHomeSdk.init(app, "YOUR_APP_KEY", "YOUR_APP_SECRET")
        SecurityPromptImpl().init(app)
        Robolectric.buildActivity(Activity::class.java).setup()

        // The dialog comes from asynchronous work, so the main looper is drained every 10 ms until
        // a dialog exists or 5 seconds pass. A timeout raises no error here; the assertions below
        // fail instead.
        val deadline = System.currentTimeMillis() + 5000
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val message = app.getSharedPreferences("prompt", Context.MODE_PRIVATE).getString("thing_security_prompt_message", null)
        assertEquals("SDK 5.0.0 is not validated for this app.", message)
        // Comparing with the stored value rather than a literal ties what is shown to what is
        // saved.
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }
}
