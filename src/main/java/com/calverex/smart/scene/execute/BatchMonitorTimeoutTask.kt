/*
 * Timer task that closes out a batch when its wait period ends. Every action still in
 * timeoutActions, meaning it was not removed by the device listener on success, is marked timed
 * out and reported for analysis. A single snapshot is then sent downstream, and the producer scope
 * is cancelled with a "TIMEOUT" cause.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ExecuteScene
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope

class BatchMonitorTimeoutTask(
    private val timer: Timer,
    private val timeoutActions: List<ActionExecuteResult>,
    private val batchNo: Int,
    private val producerScope: ProducerScope<List<ActionExecuteResult>>,
    private val initialActionResults: MutableList<ActionExecuteResult>,
    private val scene: ExecuteScene,
    private val isSceneExecuteSuc: AtomicBoolean,
    private val updatedActionExecuteResults: MutableSet<String>
) : TimerTask() {

    override fun run() {
        // Cancels the timer before doing any work, so no other tasks run on it.
        timer.cancel()
        // With nothing left pending, no results are updated or sent, but the scope is still
        // cancelled below.
        if (timeoutActions.isNotEmpty()) {
            timeoutActions.forEach { timeoutActionResult ->
                val executeResult = updateInitialActionResult(
                    scene = scene,
                    initialActionResults = initialActionResults,
                    actionResult = timeoutActionResult,
                    batchNo = batchNo,
                    executeStatus = ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT,
                    isSceneExecuteSuc = isSceneExecuteSuc,
                    updatedActionExecuteResults = updatedActionExecuteResults
                )
                ExecuteAnalysisUtil.analysisActionExecuteResult(
                    scene.sceneId,
                    executeResult.action,
                    scene.gwId.isNullOrEmpty().not(),
                    executeResult.executeStatus
                )
            }
            L.i(
                "ExecuteScene.execute",
                "batchDevice{batchNo: $batchNo} batchDeviceChangeFlow send timeout data."
            )
            // One snapshot is sent after all the timed-out results are applied, rather than one
            // per action.
            val trySendResult = producerScope.trySend(initialActionResults.toList())
            if (trySendResult.isFailure) {
                L.e(
                    "ExecuteScene.execute",
                    "batchDevice{batchNo: $batchNo} Downstream has been cancelled or failed on timeout data, " +
                            "t: ${trySendResult.exceptionOrNull()?.message}"
                )
            }
        }
        // Ends the producer with cancellation rather than a normal close, which signals a timeout
        // to the collector.
        producerScope.cancel(CancellationException("TIMEOUT", null))
    }


}
