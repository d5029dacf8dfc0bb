/*
 * Tracks dp reports for one scene action sent to a group device and marks that action successful
 * once every one of its dps has been confirmed. Each call checks the reported group id and adds
 * the confirmed dp ids to the shared sucDpIdSet. Only when that set covers all keys of
 * executorProperty does the callback stop the timer, update the shared result list, send a
 * snapshot downstream and close the channel. Because sucDpIdSet lives across calls, confirmations
 * that arrive in several callbacks add up.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.sdk.bean.GroupBean
import kotlinx.coroutines.channels.ProducerScope
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * 群组回调
 *
 *通过回调中的[groupId]与[GroupBean.id]作比较来确定是不是此群的回调。
 */
internal class GroupChangeCallback(
    private val groupDevice: Ref.ObjectRef<GroupBean>,
    private val action: SceneAction,
    private val sucDpIdSet: MutableSet<String>,
    private val timer: Timer,
    private val scene: ExecuteScene,
    private val initialActionResults: MutableList<ActionExecuteResult>,
    private val actionResult: ActionExecuteResult,
    private val batchNo: Int,
    private val isSceneExecuteSuc: AtomicBoolean,
    private val updatedActionExecuteResults: MutableSet<String>,
    private val callbackFlow: ProducerScope<List<ActionExecuteResult>>,
) : (Long, String?) -> Unit {
    /**
     * Calls with null dps or another group's id have no effect. groupDevice.element is read on
     * each call, so the id compared is whatever the reference holds at that moment.
     */
    override fun invoke(groupId: Long, dps: String?) {
        L.i(TAG, "groupId{batchNo: $batchNo}: $groupId onDpUpdate.")
        if (dps != null) {
            if (groupId == groupDevice.element.id) {
                if (action.executorProperty != null) {
                    // dpCmdExecuteSucSet yields the dp ids in dps that match executorProperty. For
                    // example, with keys {"1","2"}, a report that confirms only "1" adds "1" and
                    // waits, and a later report of "2" completes the action.
                    val actionExecuteSuc = dpCmdExecuteSucSet(
                        dps,
                        action.executorProperty
                    )
                    if (actionExecuteSuc.isNotEmpty()) {
                        sucDpIdSet.addAll(actionExecuteSuc)
                    }
                }
                //如果实际收到的=全部的，则为执行成功
                if (sucDpIdSet.containsAll(action.executorProperty.keys)) {
                    // Cancelling the timer here stops any task still scheduled on it from running
                    // later.
                    timer.cancel()
                    val result = updateInitialActionResult(
                        scene,
                        initialActionResults,
                        actionResult,
                        batchNo,
                        ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS,
                        isSceneExecuteSuc,
                        updatedActionExecuteResults
                    )
                    L.i(
                        TAG,
                        "groupId{batchNo: $batchNo}: $groupId GroupChangeFlow send new data."
                    )
                    // A new list copy is sent, so the receiver's snapshot is not changed by later
                    // edits to initialActionResults. A failed send is only logged and does not
                    // stop the analysis or the close.
                    val trySend = callbackFlow.trySend(initialActionResults.toMutableList())
                    if (trySend.isFailure) {
                        val t = trySend.exceptionOrNull()
                        L.e(
                            TAG,
                            "group{batchNo: $batchNo}: ${groupDevice.element.id} Downstream has been cancelled or failed, " +
                                    "t: ${t?.message}"
                        )
                    }
                    //统计执行结果
                    ExecuteAnalysisUtil.analysisActionExecuteResult(
                        scene.sceneId,
                        result.action,
                        !scene.gwId.isNullOrEmpty(),
                        result.executeStatus
                    )
                    L.e(TAG, "groupId{batchNo: $batchNo}: $groupId GroupListener complete.")
                    //发送完成后关闭通道
                    callbackFlow.channel.close()
                }
            }
        }
    }
}
