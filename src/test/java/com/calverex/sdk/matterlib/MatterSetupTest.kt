/*
 * Checks MatterSetupCodeParser's input screening and FabricLocalCacheManager's node cache under
 * Robolectric, without the Matter controller.
 */
package com.calverex.sdk.matterlib

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.calverex.sdk.matter.util.RecordPairLog
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceNodeBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Matter parts that run without the Matter controller: the setup code check before the
 * controller's parser, and the local cache of the devices' fabric nodes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MatterSetupTest {
    @Test
    fun setupCodeIsCheckedBeforeTheControllerParsesIt() {
        // Cleared first, so the null checks below see only what this test records.
        RecordPairLog.INSTANCE.payloadString = null
        assertNull(MatterSetupCodeParser.parseSetupCode("MT:short"))
        // Malformed codes return null before the controller's parser and leave nothing recorded.
        assertNull(MatterSetupCodeParser.parseSetupCode("1234-567"))
        assertNull(RecordPairLog.INSTANCE.payloadString)
        // A well-formed manual code reaches the controller's parser (the stand-in reads none) and is recorded.
        assertNull(MatterSetupCodeParser.parseSetupCode(" 34970112332 "))
        // The surrounding spaces are trimmed before the code is recorded.
        assertEquals("34970112332", RecordPairLog.INSTANCE.payloadString)
    }

    @Test
    fun fabricNodesAreCachedByDevice() {
        // The SDK is initialised before the cache is used.
        ThingHomeSdk.init(ApplicationProvider.getApplicationContext(), "YOUR_APP_KEY", "YOUR_APP_SECRET")
        val cache = FabricLocalCacheManager.getInstance()
        cache.saveMatterNodes(arrayListOf(DeviceNodeBean().apply { devId = "m-1" }, DeviceNodeBean().apply { devId = "m-2" }))
        // Only cached ids come back; m-3, never saved, is skipped.
        assertEquals(listOf("m-1"), cache.getDeviceFabricNodes(setOf("m-1", "m-3")).map { it.devId })
        cache.removeMatterNodes("m-1")
        // After removal m-1 is gone and m-2 remains.
        assertEquals(listOf("m-2"), cache.getDeviceFabricNodes(setOf("m-1", "m-2")).map { it.devId })
    }
}
