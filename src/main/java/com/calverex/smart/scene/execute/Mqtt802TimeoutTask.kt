/*
 * Runs when the timer fires before a receipt arrives. It stops the timer, marks this action as
 * timed out in the shared result list, sends a copy of all results downstream and records the
 * outcome for analysis. It then cancels the producer scope with the "TIMEOUT" message. The success
 * path instead ends the flow by closing the channel normally.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ExecuteScene
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope

/**
 * Mqtt802回执的超时任务
 *超时后将动作结果更新为[ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT]，发送全部结果并取消回调流。
 */
class Mqtt802TimeoutTask(
    private val timer: Timer,
    private val scene: ExecuteScene,
    private val initialActionResults: MutableList<ActionExecuteResult>,
    private val actionResult: ActionExecuteResult,
    private val batchNo: Int,
    private val isSceneExecuteSuc: AtomicBoolean,
    private val updatedActionExecuteResults: MutableSet<String>,
    private val callbackFlow: ProducerScope<List<ActionExecuteResult>>,
): TimerTask() {
    override fun run() {
        // When a Timer is cancelled from inside one of its own tasks, this run is the last task
        // that executes on that timer.
        timer.cancel()
        val result = updateInitialActionResult(
            scene,
            initialActionResults,
            actionResult,
            batchNo,
            ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT,
            isSceneExecuteSuc,
            updatedActionExecuteResults
        )
        L.i(
            TAG,
            "smartGuardian{batchNo: $batchNo} Mqtt802Flow send timeout data."
        )
        //执行超时发送全部数据
        val trySend = callbackFlow.trySend(initialActionResults.toMutableList())
        if (trySend.isFailure) {
            val t = trySend.exceptionOrNull()
            L.e(
                TAG,
                "smartGuardian{batchNo: $batchNo} Downstream has been cancelled or failed on timeout data," +
                        " t: ${t?.message}"
            )
        }
        //超时统计
        ExecuteAnalysisUtil.analysisActionExecuteResult(
            scene.sceneId,
            result.action,
            !scene.gwId.isNullOrEmpty(),
            result.executeStatus
        )
        // Cancellation comes only after trySend and the analysis call, so the timeout result has
        // already been offered and recorded.
        callbackFlow.cancel("TIMEOUT")
    }
}
