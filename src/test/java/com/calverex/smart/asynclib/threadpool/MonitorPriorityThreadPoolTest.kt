/*
 * Fills a one-thread MonitorPriorityThreadPool so that three prioritised tasks must queue, then
 * checks the order they ran in and the pool monitor's log. The blocking first task makes the queue
 * order observable; without it the tasks could start as they are submitted.
 */
package com.calverex.smart.asynclib.threadpool

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The monitored priority pool: waiting tasks run smallest priority first, and a task that ran
 * 200 ms or more is reported by the monitor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MonitorPriorityThreadPoolTest {
    @Test
    fun waitingTasksRunByPriorityAndSlowTasksAreReported() {
        val pool = MonitorPriorityThreadPool(1, "test-pool")
        val order = Collections.synchronizedList(mutableListOf<Int>())
        val release = CountDownLatch(1)
        // Holds the only thread until release, then runs 250 ms, long enough to cross the 0.2 s
        // mark checked below.
        pool.submit { release.await(); Thread.sleep(250) }
        // These are submitted as 50, 10, 30 while the thread is busy, so all three wait in the
        // queue.
        val futures = listOf(50, 10, 30).map { p -> pool.submit(PriorityRunnable({ order.add(p) }, p)) }
        release.countDown()
        futures.forEach { it.get(5, TimeUnit.SECONDS) }
        pool.shutdown()

        assertEquals(listOf(10, 30, 50), order)
        val report = ShadowLog.getLogsForTag("ThreadPoolMonitor").map { it.msg }
        // Captures the seconds figure of a log line; 250 ms shows as at least 0.2, and a line
        // without the figure counts as 0.0.
        val slow = Regex("executed for (\\d+\\.\\d+)")
        assertTrue(report.toString(), report.any {
            it.startsWith("@test-pool Task ") && (slow.find(it)?.groupValues?.get(1)?.toDouble() ?: 0.0) >= 0.2
        })
    }
}
