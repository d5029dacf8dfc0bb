/*
 * Timer task that handles a single group action when its wait period runs out. It marks that
 * action timed out in the shared results and sends a snapshot of all results downstream. It then
 * reports the timed-out result for analysis and cancels the producer scope with a "TIMEOUT" cause.
 * Unlike the batch timeout task, it does not check whether the action has already succeeded.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.sdk.bean.GroupBean
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope

class GroupMonitorTimeoutTask(
    private val timer: Timer,
    private val scene: ExecuteScene,
    private val initialActionResults: MutableList<ActionExecuteResult>,
    private val actionResult: ActionExecuteResult,
    private val batchNo: Int,
    private val isSceneExecuteSuc: AtomicBoolean,
    private val updatedActionExecuteResults: MutableSet<String>,
    private val groupDevice: GroupBean,
    private val producerScope: ProducerScope<List<ActionExecuteResult>>
) : TimerTask() {


    override fun run() {
        // Stops the timer so nothing else scheduled on it runs.
        timer.cancel()
        val executeResult = updateInitialActionResult(
            scene = scene,
            initialActionResults = initialActionResults,
            actionResult = actionResult,
            batchNo = batchNo,
            executeStatus = ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT,
            isSceneExecuteSuc = isSceneExecuteSuc,
            updatedActionExecuteResults = updatedActionExecuteResults
        )
        L.i(
            "ExecuteScene.execute",
            "group{batchNo: $batchNo}: ${groupDevice.id} GroupChangeFlow send timeout data."
        )
        // The snapshot goes out before the analysis report; a failed send is only logged and does
        // not stop the steps that follow.
        val trySendResult = producerScope.trySend(initialActionResults.toList())
        if (trySendResult.isFailure) {
            L.e(
                "ExecuteScene.execute",
                "group{batchNo: $batchNo}: ${groupDevice.id} " +
                        "Downstream has been cancelled or failed on timeout data, " +
                        "t: ${trySendResult.exceptionOrNull()?.message}"
            )
        }
        ExecuteAnalysisUtil.analysisActionExecuteResult(
            scene.sceneId,
            executeResult.action,
            scene.gwId.isNullOrEmpty().not(),
            executeResult.executeStatus
        )
        // Cancelling the scope ends the group's flow, so no later result can be sent for this
        // action.
        producerScope.cancel(CancellationException("TIMEOUT", null))
    }
}
