/*
 * Works out a manual scene run's status from its actions and the devices behind them, and only
 * calls the cloud when neither device case applies. The cloud request's callback is turned into a
 * suspend result.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.scene.execute.model.ExecuteStatus
import com.calverex.smart.scene.lib.service.SceneBusiness
import com.calverex.smart.scene.model.constant.deviceTypeActionArray
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Runs a scene by hand: a scene whose actions are all on devices that are removed (or all offline)
 * is not sent; any other is handed to the cloud to run. The outcome goes to the execution analysis.
 */
internal class SceneExecuteUseCase(private val scene: ExecuteScene) {
    suspend fun execute(): ExecuteStatus {
        val deviceActions = scene.actions.filter { !it.isDevDelMark && it.actionExecutor in deviceTypeActionArray }
        // Example: actions A (device), B (device, delete-marked) and C (non-device) give one
        // device action but two undeleted actions, so onlyDevices is false and the scene goes to
        // the cloud.
        val onlyDevices = deviceActions.isNotEmpty() && deviceActions.size == scene.actions.count { !it.isDevDelMark }
        val devices = deviceActions.map { DeviceUtil.getDevice(it.entityId) }
        val status = when {
            // The all-null check comes first, so a scene whose devices are all removed is reported
            // as removed, not offline.
            onlyDevices && devices.all { it == null } -> ExecuteStatus.EXECUTE_ALL_REMOVE
            onlyDevices && devices.all { it == null || !it.isOnline } -> ExecuteStatus.EXECUTE_ALL_OFFLINE
            // The cloud request is only sent when neither device branch matched, because when
            // stops at the first true branch.
            runOnCloud() -> ExecuteStatus.EXECUTE_SUCCESS
            else -> ExecuteStatus.EXECUTE_FAILURE
        }
        ExecuteAnalysisUtil.analysisExecuteStatus(scene.sceneId, status)
        return status
    }

    private suspend fun runOnCloud(): Boolean = suspendCancellableCoroutine { cont ->
        val business = SceneBusiness()
        // Releases the request if the caller's coroutine is cancelled before a callback arrives.
        cont.invokeOnCancellation { business.onDestroy() }
        business.executeScene(scene.sceneId, object : Business.ResultListener<Boolean> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                cont.resume(false)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                // A null or false result counts as failure.
                cont.resume(bizResult == true)
            }
        })
    }
}
