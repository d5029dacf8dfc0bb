/*
 * Starts an HTTPS server for each test whose IR API path is handled by an IrApiStub that answers
 * and records requests. ApiManager is driven against it: categories first, then the brands of the
 * TV category, and finally a call with an unknown function. Each call builds a fresh ApiManager
 * whose callback fills one result, which the test polls for while draining the main looper.
 */
package com.privelor.aurasecure.Api

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.privelor.aurasecure.interfaces.ApiResponseInterface
import com.privelor.aurasecure.models.IRPostModel
import com.privelor.aurasecure.models.IrCategoriesModel
import com.privelor.apistub.HttpsStub
import com.privelor.apistub.IrApiStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** ApiManager's Retrofit calls to the IR API at ApiClient.BASE_URL, answered by its stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiManagerTest {
    private val api = IrApiStub()
    /**
     * Routes /aura/tuyacloud to api; each test instance starts its own server, which stop() ends.
     */
    private val server = HttpsStub.start(mapOf("/aura/tuyacloud" to api))

    @After
    fun stop() {
        server.stop(0)
    }

    /**
     * Success gives the response and the request id, and an error gives "error" with its message.
     * Polls every 20 ms for up to 10 s; the !! fails the test if neither callback arrived.
     */
    private fun call(request: (ApiManager) -> Unit): Pair<Any?, Any?> {
        var result: Pair<Any?, Any?>? = null
        val manager = ApiManager(ApplicationProvider.getApplicationContext(), object : ApiResponseInterface {
            override fun isSuccess(response: Any?, id: Int) { result = response to id }
            override fun isError(error: String?) { result = "error" to error }
        })
        request(manager)
        val end = System.currentTimeMillis() + 10000
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result!!
    }

    /**
     * Builds a JSON object of string properties, the parameters of one IR function.
     */
    private fun payload(vararg pairs: Pair<String, String>) = JsonObject().apply { pairs.forEach { addProperty(it.first, it.second) } }

    @Test
    fun brandsOfACategoryComeFromTheIrApi() {
        val (categories, id) = call { it.getInfraredCategories(IRPostModel("IRGetCategories", payload("device_id" to "blaster1"))) }
        // The categories call reports request id 1.
        assertEquals(1, id)
        val tv = (categories as List<*>).map { it as IrCategoriesModel }.first { it.category_name == "TV" }

        val (brands, _) = call {
            // The brand list is requested with the category id taken from the TV entry of the
            // first call.
            it.getBrand(IRPostModel("IRGetSupportedBrandlist", payload("device_id" to "blaster1", "categories_id" to tv.category_id!!)))
        }
        assertEquals(listOf("Samsung", "LG", "Sony"), (brands as List<*>).map { (it as IrCategoriesModel).brand_name })
        // The last body the handler received names the function that was sent.
        assertEquals("IRGetSupportedBrandlist", api.received.last().getString("function"))
    }

    @Test
    fun aRefusedCallReportsTheServersMessage() {
        // A function the server does not know is refused, and the server's message reaches isError
        // unchanged.
        assertEquals("error" to "Unknown function IRReboot", call { it.getBrand(IRPostModel("IRReboot", payload("device_id" to "blaster1"))) })
    }
}
