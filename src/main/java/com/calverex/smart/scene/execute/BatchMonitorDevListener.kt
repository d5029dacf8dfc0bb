/*
 * Tracks one batch of scene actions by listening to device data-point updates and deciding when
 * each action has taken effect. When a device's reported values cover every key of an action's
 * executorProperty, that action is marked successful and a snapshot of all results goes to the
 * producer channel. State is shared with the rest of the batch: devId2SucDpIdsMap builds up
 * matched data-point ids across updates, and timeoutActions is the same list the timeout task
 * reads. completeActionResults counts finished actions, and once it reaches the batch size the
 * timer is cancelled and the channel is closed.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.sdk.api.IDevListener
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.ProducerScope

class BatchMonitorDevListener(
    private val actionId2DevMap: Map<String, String>,
    private val devId2SucDpIdsMap: MutableMap<String, Set<String>>,
    private val completeActionResults: MutableSet<String>,
    private val batchActionResults: List<ActionExecuteResult>,
    private val batchNo: Int,
    private val timer: Timer,
    private val producerScope: ProducerScope<List<ActionExecuteResult>>,
    private val actionId2ActionResultMap: Map<String, ActionExecuteResult>,
    private val timeoutActions: MutableList<ActionExecuteResult>,
    private val scene: ExecuteScene,
    private val initialActionResults: MutableList<ActionExecuteResult>,
    private val isSceneExecuteSuc: AtomicBoolean,
    private val updatedActionExecuteResults: MutableSet<String>
) : IDevListener {

    override fun onDpUpdate(devId: String?, dpStr: String?) {
        L.d("ExecuteScene.execute", "onDpUpdate, devId: $devId, dpStr: $dpStr")
        // Updates from devices outside this batch, or with no payload, change nothing and cannot
        // complete the batch.
        if (!actionId2DevMap.values.contains(devId) || dpStr == null) {
            return
        }
        // Starts from a copy of the ids already matched for this device, so ids from earlier
        // updates still count.
        val successDps = devId2SucDpIdsMap[devId]?.toMutableSet() ?: mutableSetOf()
        val actionId2DevPair = actionId2DevMap.filterValues { it == devId }
        // Keeps each action on this device whose executorProperty keys are all in the accumulated
        // set. For example, with keys {1,2}, an update matching only 1 gives false, and a later
        // update matching 2 gives true. Actions with no result or no executorProperty are kept as
        // successful.
        val sucActionId2DevPairs = actionId2DevPair.filter { actionId2DevEntry ->
            actionId2ActionResultMap[actionId2DevEntry.key]?.action?.executorProperty
                ?.let { executorProperty ->
                    val dpCmdStatus = dpCmdExecuteSucSet(dpStr, executorProperty)
                    if (dpCmdStatus.isNotEmpty()) {
                        successDps.addAll(dpCmdStatus)
                        devId2SucDpIdsMap[devId!!] = successDps
                    }
                    val sucStatus =
                        devId2SucDpIdsMap[devId!!]?.containsAll(executorProperty.keys) == true
                    L.d(
                        "ExecuteScene.execute",
                        "actionId{batchNo: $batchNo, devId: $devId}: ${actionId2DevEntry.key} execute suc? $sucStatus"
                    )
                    // The accumulated set must contain every executorProperty key.
                    sucStatus
                } ?: true
        }
        // Only the first matching action is handled per update, even if several actions on the
        // device matched.
        val executeResult = sucActionId2DevPairs.entries
            .firstNotNullOfOrNull { actionId2ActionResultMap[it.key] }
        if (executeResult != null) {
            // 这里说明成功，移除超时任务，更新结果
            timeoutActions.remove(executeResult)
            val newActionExecuteResult = updateInitialActionResult(
                scene = scene,
                initialActionResults = initialActionResults,
                actionResult = executeResult,
                batchNo = batchNo,
                executeStatus = ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS,
                isSceneExecuteSuc = isSceneExecuteSuc,
                updatedActionExecuteResults = updatedActionExecuteResults
            )
            // This is a set of action ids, so an action that matches again does not raise the
            // count checked below.
            completeActionResults.add(executeResult.action.id)
            ExecuteAnalysisUtil.analysisActionExecuteResult(
                scene.sceneId,
                newActionExecuteResult.action,
                scene.gwId.isNullOrEmpty().not(),
                newActionExecuteResult.executeStatus
            )
            L.i(
                "ExecuteScene.execute",
                "batchDevice{batchNo: $batchNo} batchDeviceChangeFlow send new data."
            )
            // Sends a copy of the list as a snapshot; trySend does not suspend, and a failure is
            // only logged.
            val trySendResult = producerScope.trySend(initialActionResults.toList())
            if (trySendResult.isFailure) {
                L.e(
                    "ExecuteScene.execute",
                    "batchDevice{batchNo: $batchNo} Downstream has been cancelled or failed, " +
                            "t: ${trySendResult.exceptionOrNull()?.message}"
                )
            }
        }
        // Once every action in the batch has succeeded, cancelling the timer stops the timeout
        // task from running, and the channel is closed normally.
        if (completeActionResults.size == batchActionResults.size) {
            L.e("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} GlobalDevListener complete.")
            timer.cancel()
            producerScope.channel.close()
        }
    }


    /**
     * Only data-point updates matter for this listener; the other device events are ignored.
     */
    override fun onDevInfoUpdate(devId: String?) {

    }

    override fun onStatusChanged(devId: String?, online: Boolean) {

    }

    override fun onNetworkStatusChanged(devId: String?, status: Boolean) {

    }

    override fun onRemoved(devId: String?) {

    }
}
