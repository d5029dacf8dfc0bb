/*
 * Checks that WriteIntentService, given the JSON reply as its only extra, writes the appliances
 * document to filesDir/sampleJson/<macid>.json. Robolectric creates the service, onHandleWork is
 * then invoked by reflection with the intent, and the written file's _rev is read back.
 */
package com.privelor.aurasecure.services

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The synced document, handed over as SyncDocSingleton and AWSMqtt hand it (PARAM1 only), is written out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WriteIntentServiceTest {
    @Test
    fun documentSentWithItsOneExtraIsWritten() {
        val context: Application = ApplicationProvider.getApplicationContext()
        // macid m1 names the output file, and _rev 2-a is the value looked for after writing.
        val doc = JSONObject().put("macid", "m1").put("_rev", "2-a").put("controllers", JSONObject())
        val intent = Intent(context, WriteIntentService::class.java).setAction(WriteIntentService.ACTION_FOO)
            .putExtra(WriteIntentService.EXTRA_PARAM1, JSONObject().put("success", true).put("appliances", doc).toString())
        // The job scheduler hands queued work to onHandleWork on a worker thread; here it is called as it would.
        val service = Robolectric.buildService(WriteIntentService::class.java).create().get()
        // getDeclaredMethod with isAccessible reaches onHandleWork even though it cannot be called
        // directly from here. invoke runs it on the test thread.
        WriteIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, intent)
        val copy = File(context.filesDir, "sampleJson/m1.json")
        // Reading _rev from the written file shows the appliances object was written, not the
        // whole reply.
        assertEquals("2-a", JSONObject(copy.readText()).getString("_rev"))
    }
}
