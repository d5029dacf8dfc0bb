/*
 * Adds one log, initialises the logger again as a restart would, and adds another. It checks that
 * today's logs hold both lines in order while yesterday's are empty.
 */
package com.lordabex.simple_logger_android

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SimpleAmazonLogsTest {
    @Test
    fun addedLogsAreReadBackInOrderUnderTheirDayAcrossRestarts() {
        val app: Application = ApplicationProvider.getApplicationContext()
        SimpleAmazonLogs.init(app)
        SimpleAmazonLogs.addLog("AWS Cloud : first")
        // The second init must keep the line written before it.
        SimpleAmazonLogs.init(app)
        SimpleAmazonLogs.addLog("second")

        val lines = SimpleAmazonLogs.getLogsFromDaysAgo(0).lines().filter { it.isNotEmpty() }
        assertEquals(2, lines.size)
        // Each line is the time as HH:mm:ss, then " : ", then the message exactly as given.
        assertTrue(lines[0], lines[0].matches(Regex("\\d\\d:\\d\\d:\\d\\d : AWS Cloud : first")))
        assertTrue(lines[1], lines[1].endsWith(" : second"))
        // A day with no logs reads back as the empty string.
        assertEquals("", SimpleAmazonLogs.getLogsFromDaysAgo(1))
    }
}
