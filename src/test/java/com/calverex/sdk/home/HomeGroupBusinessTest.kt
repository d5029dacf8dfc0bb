/*
 * Drives HomeGroupBusiness against the cloud under Robolectric, making calls through Answer
 * listeners and awaiting them by pumping the main looper. It first checks the refusal before
 * sign-in, then signs in, adds a location with one room, and checks that the add, list and read
 * answers agree.
 */
package com.calverex.sdk.home

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calverex.sdk.home.bean.HomeResponseBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.privelor.aurasecure.deviceCloudUser

/**
 * The home business on the device cloud: a location added through HomeGroupBusiness is listed and
 * read back, managed by its owner; signed out, the cloud refuses.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeGroupBusinessTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Keeps the outcome: data on success, the error code on failure; done marks either.
     */
    private class Answer<T> : Business.ResultListener<T> {
        var data: T? = null
        var error: String? = null
        var done = false
        override fun onFailure(response: BusinessResponse, data: T?, apiName: String) { error = response.errorCode; done = true }
        override fun onSuccess(response: BusinessResponse, data: T, apiName: String) { this.data = data; done = true }
    }

    private fun <T> await(answer: Answer<T>): Answer<T> {
        val deadline = System.currentTimeMillis() + 5000
        // Idles the main looper so queued callbacks run, for at most 5000 ms; on timeout the
        // answer comes back unfinished, so data!! fails.
        while (!answer.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer
    }

    @Test
    fun addedLocationIsListedAndRead() {
        ThingHomeSdk.init(app, "YOUR_APP_KEY", "YOUR_APP_SECRET")
        val business = HomeGroupBusiness()
        // Signed out, listing must fail with this error code.
        assertEquals("USER_SESSION_INVALID", await(Answer<ArrayList<HomeResponseBean>>().also { business.listGroupLocations(it) }).error)

        deviceCloudUser(app, "eve@example.com")
        // Runs what sign-in posted to the main looper before the next call.
        shadowOf(Looper.getMainLooper()).idle()

        val home = HomeBean().apply { name = "Villa"; lat = 18.5; geoName = "Pune" }
        val added = await(Answer<HomeResponseBean>().also { business.addGroupLocation(home, listOf("Hall"), it) }).data!!
        assertEquals("Villa", added.name)
        // The creator manages the new location.
        assertTrue(added.isManagmentStatus)

        val listed = await(Answer<ArrayList<HomeResponseBean>>().also { business.listGroupLocations(it) }).data!!
        // Only the added location is listed.
        assertEquals(listOf(added.id), listed.map { it.id })
        val read = await(Answer<HomeResponseBean>().also { business.getLocation(added.id, it) }).data!!
        assertEquals(listOf("Pune", "Hall"), listOf(read.geoName, read.rooms.single()))
        // Delta 0: the latitude must come back exactly.
        assertEquals(18.5, read.lat, 0.0)
    }
}
