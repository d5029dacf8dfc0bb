/*
 * Calls syncApplianceDoc with the loopback IP, where a controller stub started at construction
 * listens. It then waits for a job with WriteIntentService.JOB_ID to appear as pending in the
 * JobScheduler. Finally it checks that the stub received exactly one request, a sync_doc call for
 * the appliances document.
 */
package com.privelor.aurasecure.Data.network

import android.app.Application
import android.app.job.JobScheduler
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.privelor.aurasecure.services.WriteIntentService
import com.privelor.controllerstub.AuraControllerStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The appliances document is pulled from the controller at the entered IP and handed to WriteIntentService. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncDocSingletonTest {
    /**
     * JUnit builds a new instance per test method, so each test gets its own stub; stop() shuts it
     * down afterwards.
     */
    private val controller = AuraControllerStub().start()

    @After
    fun stop() {
        controller.stop()
    }

    @Test
    fun syncedDocumentGoesToTheWriteService() {
        val context: Application = ApplicationProvider.getApplicationContext()
        val jobs = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        SyncDocSingleton.getInstance().syncApplianceDoc(context, "127.0.0.1")
        val end = System.currentTimeMillis() + 10000
        // Ends as soon as the job is pending or after ten seconds. On a timeout, the assertNotNull
        // below fails the test.
        while (jobs.getPendingJob(WriteIntentService.JOB_ID) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // single() throws unless exactly one request reached the stub, so a retried or repeated
        // sync also fails the test.
        val request = controller.received.single().getJSONObject("general")
        assertEquals("sync_doc", request.getString("function"))
        assertEquals("appliances", request.getJSONObject("payload").getString("doc_name"))
        assertNotNull(jobs.getPendingJob(WriteIntentService.JOB_ID))
    }
}
