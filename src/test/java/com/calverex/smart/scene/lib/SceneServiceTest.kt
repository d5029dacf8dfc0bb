/*
 * Builds a home with one plug on the device cloud, saves a one-action scene through SceneService
 * and reads it back from the home's scene list. It then runs the scene by hand while its execution
 * monitor listens. The monitor and the run are two coroutines on Dispatchers.Default, while the
 * test thread keeps draining the main looper through await so callbacks can arrive. The monitor
 * must be subscribed before the run is started.
 */
package com.calverex.smart.scene.lib

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.home.sdk.ThingCloud
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.execute.executeManualResult
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.scene.execute.model.ExecuteStatus
import com.calverex.smart.scene.execute.monitorResult
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.sdk.bean.DeviceBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.privelor.aurasecure.pairOverWifi
import com.privelor.aurasecure.deviceCloudUser

/**
 * The scene service on the device cloud: a scene saved through SceneService is listed, run by hand,
 * and its execution monitor reports the device action as done once the device reports its data point.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SceneServiceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Records the last callback: the result on success, or only the error code on failure.
     */
    private class Answer<T> : IResultCallback<T> {
        var data: T? = null
        var error: String? = null
        override fun onSuccess(result: T?) { data = result }
        override fun onError(errorCode: String?, errorMessage: String?) { error = errorCode }
    }

    /**
     * Drains the main looper every 10 ms until done() holds or 5 seconds pass, then returns
     * value() either way. A timeout therefore surfaces as a null or a failed assertion in the
     * caller.
     */
    private fun <T> await(done: () -> Boolean, value: () -> T): T {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        return value()
    }

    /** Signs up, makes a home and pairs a plug (dp 1: switch) on the stand-in network; the home's id. */
    private fun homeWithPlug(): Long {
        deviceCloudUser(app, "sam@example.com")
        ThingCloud.plugIn(DeviceBean().apply {
            devId = "plug-1"
            name = "Plug"
            // dp 1 is a read-write boolean with code "switch" and starts false; the scene's action
            // later sets it to true.
            schemaMap["1"] = SchemaBean().also { it.id = "1"; it.code = "switch"; it.type = "obj"; it.mode = "rw"; it.property = """{"type":"bool"}""" }
            dps["1"] = false
        })
        var home: HomeBean? = null
        // The home gets one room, Hall; an error callback does nothing and leaves home null.
        ThingHomeSdk.getHomeManagerInstance().createHome("Villa", 0.0, 0.0, "", listOf("Hall"), object : IThingHomeResultCallback {
            override fun onSuccess(bean: HomeBean) { home = bean }
            override fun onError(errorCode: String?, errorMsg: String?) {}
        })
        // Lets the createHome callback run so home is set before it is read with !!.
        idle()
        pairOverWifi(app, home!!.homeId)
        return home!!.homeId
    }

    @Test
    fun savedSceneRunsAndItsMonitorReportsTheAction() {
        val homeId = homeWithPlug()
        val scene = NormalScene().apply {
            name = "Evening"
            actions = listOf(SceneAction().apply {
                id = "act-1"
                actionExecutor = "dpIssue"
                entityId = "plug-1"
                executorProperty = mapOf<String, Any>("1" to true)
            })
        }
        val saved = Answer<NormalScene>()
        SceneService.baseService().saveScene(homeId, scene, saved)
        // The id given by the service is copied onto the local scene, which the monitor and the
        // manual run both use below.
        scene.id = await({ saved.data != null || saved.error != null }) { saved.data }!!.id
        val listed = Answer<MutableList<NormalScene>>()
        SceneService.baseService().getSimpleSceneAll(homeId, listed)
        assertEquals(listOf("Evening"), await({ listed.data != null }) { listed.data }!!.map { it.name })

        // The monitor listens while the scene runs; the run reaches the plug, which reports dp 1.
        val monitor = CoroutineScope(Dispatchers.Default).async {
            // toList returns only once the monitor's flow ends, so this job completes after the
            // action's final status is reported.
            ExecuteScene(scene.id, scene.actions, false).monitorResult().toList()
        }
        // Waits until the cloud holds a global listener, taken as the monitor being subscribed,
        // before the run is started.
        await({ ThingCloud.globalListeners.isNotEmpty() }) {}
        val run = CoroutineScope(Dispatchers.Default).async { executeManualResult(scene) }
        // Once the monitor has finished, its reports are taken, and then the run's own status.
        val reports = await({ monitor.isCompleted }) { runBlocking { monitor.await() } }
        assertEquals(ExecuteStatus.EXECUTE_SUCCESS, runBlocking { run.await() })
        // The first report lists the one action, still loading.
        assertEquals(ActionExecuteStatus.EXECUTE_ACTION_RESULT_LOADING, reports.first().single().executeStatus)
        assertEquals(listOf(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS), reports.last().map(ActionExecuteResult::executeStatus))
        // The plug's own dp 1 now holds true, the value from the action's executorProperty.
        assertEquals(true, ThingHomeSdk.getDataInstance().getDeviceBean("plug-1")!!.dps["1"])
    }
}
