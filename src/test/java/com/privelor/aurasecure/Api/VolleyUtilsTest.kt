/*
 * Sends requests through VolleyUtils.makeJsonObjectRequestWithTag to an AuraControllerStub that is
 * started before each test and stopped after it. It then checks two things: the tag handed back to
 * the callback, and how checkError turns each failure into a string resource. Every request goes
 * through post, which blocks the test thread and idles the main looper until one of the two
 * callbacks fills in the result. One test adds the same KNX controller twice to see the second add
 * refused. The other sends a body the controller rejects, then sends to a controller that has been
 * stopped.
 */
package com.privelor.aurasecure.Api

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.volley.Request
import com.android.volley.VolleyError
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.controllerstub.AuraControllerStub
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Requests to the controller through VolleyUtils: the tag comes back, and errors map to their message. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VolleyUtilsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Loopback port 9980, where AuraControllerStub listens, so every request in this class reaches
     * the stub started in start().
     */
    private val url = "http://127.0.0.1:9980/api/0000/auc"
    private lateinit var controller: AuraControllerStub

    @Before
    fun start() {
        // Started fresh before each test and stopped in stop(), so no test leaves the port held
        // for the next.
        controller = AuraControllerStub().start()
    }

    @After
    fun stop() {
        controller.stop()
    }

    /** Sends like SelectController.AddIpInterface and waits for the answer on the main looper. */
    private fun post(body: String, tag: String): Pair<String?, Any?> {
        // Stays null until one of the callbacks assigns it, and the wait loop below keys on
        // exactly that.
        var result: Pair<String?, Any?>? = null
        VolleyUtils.getInstance().makeJsonObjectRequestWithTag(context, 5000, Request.Method.POST, url, body, tag,
            object : VolleyResponseWithTag {
                override fun onResponseWithTag(tag: String?, response: String?) { result = tag to response }
                override fun onErrorWithTag(tag: String?, error: VolleyError?) { result = tag to error }
            })
        // Polls for at most ten seconds. Each pass sleeps so the network thread can progress, then
        // idles the main looper so a callback Volley has queued there actually runs.
        val end = System.currentTimeMillis() + 10000
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // If neither callback fired before the deadline, the !! throws and the test fails at this
        // point.
        return result!!
    }

    /**
     * Builds
     * {"config":{"module-name":"knx","payload":{"add-controller":{"protocol":"knx","ip":ip}}}},
     * the same body for both adds.
     */
    private fun addController(ip: String) =
        JSONObject().put("config", JSONObject().put("module-name", "knx").put("payload",
            JSONObject().put("add-controller", JSONObject().put("protocol", "knx").put("ip", ip)))).toString()

    @Test
    fun addControllerReachesTheControllerAndComesBackWithItsTag() {
        val (tag, response) = post(addController("10.0.0.7"), "add_knx")
        assertEquals("add_knx", tag)
        assertTrue(JSONObject(response as String).getBoolean("success"))
        // With one controller stored, the first key of the stub's controllers object is the one
        // just added.
        val controllers = controller.appliances.getJSONObject("controllers")
        assertEquals("10.0.0.7", controllers.getJSONObject(controllers.keys().next()).getString("ip"))

        // Same IP a second time: the stub answers with success false rather than an error, so the
        // body arrives through onResponseWithTag.
        val again = JSONObject(post(addController("10.0.0.7"), "add_knx").second as String)
        assertFalse(again.getBoolean("success"))
        assertEquals("ERR_DEVICE_ALREADY_EXISTS", again.getString("status_msg"))
        assertEquals(1, controllers.length())
    }

    @Test
    fun errorsMapToTheirMessages() {
        val volley = VolleyUtils.getInstance()
        // This body has no module-name and asks for a reboot. The controller rejects it, so it
        // comes back through onErrorWithTag still carrying the tag "bad".
        val (tag, rejected) = post("{\"config\":{\"payload\":{\"reboot\":{}}}}", "bad")
        assertEquals("bad", tag)
        assertEquals(context.getString(R.string.server_error), volley.checkError(rejected as VolleyError, context))

        // With the stub stopped, nothing listens on 9980. The next request fails to connect, and
        // checkError maps that failure to no_connection_timeout.
        controller.stop()
        val (_, unreachable) = post(addController("10.0.0.8"), "gone")
        assertEquals(context.getString(R.string.no_connection_timeout), volley.checkError(unreachable as VolleyError, context))
    }
}
