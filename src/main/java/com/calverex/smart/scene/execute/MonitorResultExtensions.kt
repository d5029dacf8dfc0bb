/*
 * Turns one scene run into a flow of snapshots of its action results. monitorResult splits the
 * actions into batches at each delay with preDeal. For each batch it builds one flow for all
 * device actions and one flow for each group, 802 and other action, merges them, and chains the
 * batches and delay flows with flattenConcat. Every flow writes the same result list, success flag
 * and set of updated ids through updateInitialActionResult, which also reports to analysis. Each
 * change emits a copy of the list, and each monitor closes on success or when its 10 s Timer
 * fires.
 */
package com.calverex.smart.scene.execute

import android.util.SparseArray
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.mqtt.IThingMqttChannel
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.scene.lib.util.DeviceUtil as LibDeviceUtil
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.deviceTypeActionArray
import com.calverex.smart.sdk.api.IDevListener
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.utils.NumberUtils
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.DEFAULT_CONCURRENCY
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/**
 * Each monitor waits this many milliseconds for reports before marking its pending actions
 * TIME_OUT.
 */
const val MONITOR_TIMEOUT_MILLIS = 10000L

internal const val TAG = "ExecuteScene.execute"

/**
 * This is one process-wide lock shared by every scene. It serialises the single-element reads and
 * writes done through synchronizedGet and synchronizedSet.
 */
val lock = ReentrantLock()

/**
 * Looks the device plugin up on every call, so registering and unregistering in monitorMqtt802Flow
 * each fetch the channel anew. A null plugin or channel makes the ?. calls do nothing.
 */
private fun getMqttChannelInstance(): IThingMqttChannel? {
    return PluginManager.service(IThingDevicePlugin::class.java)?.mqttChannelInstance
}

/**
 * Reads one element under the shared lock. An index outside the list throws
 * IndexOutOfBoundsException, and withLock still releases the lock.
 */
fun List<ActionExecuteResult>.synchronizedGet(index: Int): ActionExecuteResult {
    return lock.withLock { this[index] }
}

/**
 * Replaces one element under the shared lock. Nothing in this file adds to or removes from the
 * result list, so an index found by a scan keeps pointing at the same action.
 */
fun MutableList<ActionExecuteResult>.synchronizedSet(index: Int, value: ActionExecuteResult) {
    lock.withLock { this[index] = value }
}

/**
 * Sorts the action results into batches separated by delay actions.
 * Returns whether the first action is a delay.
 */
private fun preDeal(
    initialActionResult: List<ActionExecuteResult>,
    deviceActionResultArray: SparseArray<MutableMap<String, ActionExecuteResult>>,
    groupActionResultArray: SparseArray<MutableMap<String, ActionExecuteResult>>,
    smartGuardianActionResultArray: SparseArray<MutableMap<String, ActionExecuteResult>>,
    otherActionResultArray: SparseArray<MutableMap<String, ActionExecuteResult>>,
    delayActionResultArray: SparseArray<MutableMap<String, ActionExecuteResult>>
): Boolean {
    // null means no delay has been seen yet.
    var isFirstDelay: Boolean? = null
    // Starts at 0 and rises by one per delay, so after the loop it equals the number of delays.
    var batchNo = 0

    // An action goes into the batch current at its position. A delay stays in the batch it closes,
    // and the counter moves on after it. For [A, delay, B], A and the delay are batch 0 and B is
    // batch 1.
    initialActionResult.forEachIndexed { index, result ->
        val action = result.action
        // Each batch map is keyed by action id, so of two actions with the same id in one batch
        // only the last is kept.
        when (action.actionExecutor) {
            in deviceTypeActionArray -> deviceActionResultArray.put(
                    batchNo, (deviceActionResultArray.get(batchNo)?.toMutableMap() ?: mutableMapOf())
                    .apply { put(action.id, result) })

            "deviceGroupDpIssue" -> groupActionResultArray.put(
                    batchNo, (groupActionResultArray.get(batchNo)?.toMutableMap() ?: mutableMapOf())
                    .apply { put(action.id, result) })

            "delay" -> {
                // Once a delay at index 0 sets this to true, it stays true. A later delay only
                // ever writes false, and with no delay at all the result is false.
                if (isFirstDelay != true) {
                    // For [delay, A, delay] the first delay writes true and the second is skipped.
                    // For [A, delay, delay] both delays write false.
                    isFirstDelay = index == 0
                }
                // batchNo moves on after every delay, so each batch holds exactly one delay. The
                // delay keys therefore run from 0 to n-1 without gaps, which monitorResult relies
                // on when it reads size(). Each put stores a copy made by toMutableMap, not the
                // old map edited in place.
                delayActionResultArray.put(
                    batchNo, (delayActionResultArray.get(batchNo)?.toMutableMap() ?: mutableMapOf())
                        .apply { put(action.id, result) })
                batchNo++
            }

            "armedState" -> smartGuardianActionResultArray.put(
                    batchNo, (smartGuardianActionResultArray.get(batchNo)?.toMutableMap() ?: mutableMapOf())
                    .apply { put(action.id, result) })

            else -> otherActionResultArray.put(
                    batchNo, (otherActionResultArray.get(batchNo)?.toMutableMap() ?: mutableMapOf())
                    .apply { put(action.id, result) })
        }
    }

    return isFirstDelay ?: false
}

/**
 * The first value is a copy of the starting list, with every action LOADING.
 */
private fun getInitialStateFlow(initialActionResult: MutableList<ActionExecuteResult>) = flow {
    // toList runs when this flow is collected, not when it is built. This flow is first in
    // concatFlows and every flow is cold, so no monitor has changed the list yet.
    emit(initialActionResult.toList())
}

/**
 * Writes executeStatus into the matching entry of the shared list and records the action id in the
 * scene-wide set. It also reports the scene's first success and, once every non-delay action has
 * an update, the scene's completion. It returns the new entry, whose action and status callers
 * pass on to analysisActionExecuteResult. It is called from collectors, device listeners and Timer
 * threads alike.
 */
internal fun updateInitialActionResult(
    scene: ExecuteScene,
    initialActionResults: MutableList<ActionExecuteResult>,
    actionResult: ActionExecuteResult,
    batchNo: Int, executeStatus: ActionExecuteStatus,
    isSceneExecuteSuc: AtomicBoolean, updatedActionExecuteResults: MutableSet<String>
): ActionExecuteResult {
    var updateResult = actionResult
    for ((index, result) in initialActionResults.withIndex()) {
        // Entries are matched by action id. If none matches, the list and updatedActions stay
        // unchanged and the given result is returned as is.
        if (actionResult.action.id != result.action.id) continue
        L.i(
            "ExecuteScene.execute",
            "actionId{batchNo: ${batchNo}}: ${result.action.id} update to ${executeStatus.name}"
        )
        // The new result keeps underDelay from the stored entry, so an action marked by a
        // delayFlow stays marked after it resolves.
        updateResult = ActionExecuteResult(result.underDelay, result.action, executeStatus)
        // The index comes from the scan just above. The list is never resized, so it still holds
        // the same action.
        initialActionResults.synchronizedSet(index, updateResult)
        // The set records ids, not statuses, so a later TIME_OUT for an action that is already
        // counted does not grow it.
        updatedActionExecuteResults.add(result.action.id)
        break
    }
    // The first success reports the scene as successful to analysis. The flag then stays true, so
    // later successes skip this.
    if (!isSceneExecuteSuc.get() && updateResult.executeStatus == ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS) {
        isSceneExecuteSuc.compareAndSet(false, true)
        L.i("ExecuteScene.execute", "sceneId: ${scene.sceneId} isSceneExecuteSuc: true")
        // The third argument is true when the scene has a non-empty gwId.
        ExecuteAnalysisUtil.analysisExecuteResult(
            scene.sceneId,
            true,
            !scene.gwId.isNullOrEmpty()
        )
    }
    // updatedActions is a set of ids, so an action updated twice counts once. When every action
    // other than a delay has an update the scene is done; a failed run is reported only here, and
    // the cache is cleared.
    if (initialActionResults.count { it.action.actionExecutor != "delay" } <= updatedActionExecuteResults.size) {
        // For [A, delay, B] the count is 2, so the scene completes once A and B both have an id in
        // the set, whatever their statuses.
        L.i(
            "ExecuteScene.execute",
            "sceneId: ${scene.sceneId} execute complete. isSceneExecuteSuc: ${isSceneExecuteSuc.get()}"
        )
        if (!isSceneExecuteSuc.get()) {
            ExecuteAnalysisUtil.analysisExecuteResult(
                scene.sceneId,
                false,
                !scene.gwId.isNullOrEmpty()
            )
        }
        // Any later update still meets the condition, so it clears the cache again.
        ExecuteAnalysisUtil.clearDataCache()
    }
    return updateResult
}

/**
 * Keeps only the reported dp ids that are also keys of executorProperty. Each call returns a new
 * mutable set, which onDpUpdate adds to the device's running set.
 */
internal fun dpCmdExecuteSucSet(dpStr: String, executorProperty: Map<String, *>): Set<String> {
    val dpMap = try {
        // Only the dp ids of the report matter; values are not compared with executorProperty. For
        // the report {"1":true,"2":5} and executorProperty keys {"1","3"} the result is {"1"}. A
        // report that fails to parse yields an empty set.
        JSON.parseObject(dpStr, object : TypeReference<LinkedHashMap<String, Any>>() {})
    } catch (e: Exception) {
        L.e("ExecuteScene.execute", "dpStr parse2Object failed.")
        null
    }
    val keys = mutableSetOf<String>()
    dpMap?.forEach { (dpId, _) ->
        if (executorProperty.contains(dpId)) {
            keys.add(dpId)
        }
    }
    return keys
}

/**
 * Watches all the device actions of one batch with a single global listener and a single timer.
 * First it settles the actions whose outcome is known without a report, then it waits for dp
 * reports until every action is settled or the timer fires. Everything else the listener and the
 * timeout task need is created here and handed to them.
 */
private fun batchMonitorDeviceChangeFlow(
    scene: ExecuteScene,
    batchNo: Int,
    batchActionResults: List<ActionExecuteResult>,
    actionId2ActionResultMap: Map<String, ActionExecuteResult>,
    initialActionResults: MutableList<ActionExecuteResult>,
    isSceneExecuteSuc: AtomicBoolean, updatedActionExecuteResults: MutableSet<String>
) = callbackFlow<List<ActionExecuteResult>> {
    // dp ids per device that are not expected to be reported back
    val devId2DpIds = mutableMapOf<String, Set<String>>()
    // Several actions can target the same device. onDpUpdate finds all of them through this map.
    val actionId2DevId = mutableMapOf<String, String>()
    // These three lists only record which upfront check hit, to decide whether a snapshot must be
    // sent.
    val removeResults = mutableListOf<ActionExecuteResult>()
    val offLineResults = mutableListOf<ActionExecuteResult>()
    val successResults = mutableListOf<ActionExecuteResult>()
    // Starts as the whole batch, and every settled action is removed from it. Whatever is left
    // when the timer fires is marked TIME_OUT.
    val otherResults = batchActionResults.toMutableList()
    // Compared with batchActionResults.size to tell when the whole batch is settled.
    val updatedActions = mutableSetOf<String>()

    batchActionResults.forEach { actionResult ->
        val devId = actionResult.action.entityId
        val actionId = actionResult.action.id
        actionId2DevId[actionId] = devId
        // This package's DeviceUtil, which delegates to the scene library's getDevice.
        val device = DeviceUtil.getDevice(devId)
        // A missing device is REMOVE and an offline one is OFFLINE. The two checks can't both hit,
        // since device?.isOnline is null for a missing device.
        if (device == null) {
            removeResults.add(actionResult)
            otherResults.remove(actionResult)
            val updateResult = updateInitialActionResult(
                scene, initialActionResults, actionResult, batchNo,
                ActionExecuteStatus.EXECUTE_ACTION_RESULT_REMOVE, isSceneExecuteSuc, updatedActionExecuteResults
            )
            // updatedActions counts this batch alone. It is separate from the scene-wide
            // updatedActionExecuteResults.
            updatedActions.add(actionResult.action.id)
            ExecuteAnalysisUtil.analysisActionExecuteResult(
                scene.sceneId,
                updateResult.action,
                !scene.gwId.isNullOrEmpty(), updateResult.executeStatus
            )
        }
        if (device?.isOnline == false) {
            offLineResults.add(actionResult)
            otherResults.remove(actionResult)
            val updateResult = updateInitialActionResult(
                scene, initialActionResults, actionResult, batchNo,
                ActionExecuteStatus.EXECUTE_ACTION_RESULT_OFFLINE, isSceneExecuteSuc, updatedActionExecuteResults
            )
            updatedActions.add(actionResult.action.id)
            ExecuteAnalysisUtil.analysisActionExecuteResult(
                scene.sceneId,
                updateResult.action,
                !scene.gwId.isNullOrEmpty(), updateResult.executeStatus
            )
        }
        // Becomes true when either dp check covers all of the action's dps. Without an
        // executorProperty it stays false, and the action then waits for the timeout unless it is
        // virtual or irIssueVii.
        var isNotOnChange = false
        // The dp ids stored in devId2DpIds count as already reported when onDpUpdate checks this
        // action, so only the remaining ones must arrive.
        actionResult.action.executorProperty?.let { executorProperty ->
            val deviceModeWR = LibDeviceUtil.isAllModeWR(devId, executorProperty)
            val deviceDpOK = LibDeviceUtil.isAllDeviceDpOk(devId, executorProperty)
            if (deviceModeWR.first) {
                devId2DpIds[devId] = executorProperty.keys
            } else {
                // When first is true every key of executorProperty is stored; otherwise the keys
                // found in second are left out and the rest are stored. For keys {"1","2","3"}, a
                // false first and second keys {"2"} store {"1","3"}.
                devId2DpIds[devId] = executorProperty.filterKeys { it !in deviceModeWR.second.keys }.keys
            }
            // The second check adds to the first one's set instead of replacing it, so a dp kept
            // by either check counts as already reported.
            val dpIds = devId2DpIds[devId]?.toMutableSet() ?: mutableSetOf()
            if (deviceDpOK.first) {
                dpIds.addAll(executorProperty.keys)
            } else {
                dpIds.addAll(executorProperty.filterKeys { it !in deviceDpOK.second.keys }.keys)
            }
            devId2DpIds[devId] = dpIds
            // Either check covering every dp is enough to settle the action at once, as long as
            // the device is online.
            isNotOnChange = deviceModeWR.first || deviceDpOK.first
        }
        // Virtual devices, online devices whose dps need no report back, and irIssueVii actions
        // count as success without waiting for a dp report.
        if (device?.isVirtual == true || device?.isOnline == true && isNotOnChange || actionResult.action.actionExecutor == "irIssueVii") {
            successResults.add(actionResult)
            otherResults.remove(actionResult)
            val updateResult = updateInitialActionResult(
                scene, updatedActionExecuteResults = updatedActionExecuteResults,
                initialActionResults = initialActionResults, actionResult = actionResult,
                batchNo = batchNo, executeStatus = ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS,
                isSceneExecuteSuc = isSceneExecuteSuc,
            )
            updatedActions.add(actionResult.action.id)
            ExecuteAnalysisUtil.analysisActionExecuteResult(
                scene.sceneId,
                updateResult.action,
                !scene.gwId.isNullOrEmpty(), updateResult.executeStatus
            )
        }
    }
    // A snapshot is emitted only if the upfront checks changed something. toList copies the list
    // so later edits don't reach what the collector already holds.
    if (removeResults.isNotEmpty() || offLineResults.isNotEmpty() || successResults.isNotEmpty()) {
        L.i("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} send new data pre.")
        // trySend does not suspend. A failure is only logged, and the shared list stays updated
        // either way.
        trySend(initialActionResults.toList()).onFailure { t ->
            L.e(
                "ExecuteScene.execute",
                "batchDevice{batchNo: $batchNo} Downstream has been cancelled or failed, pre t: ${t?.message}"
            )
        }
    }

    // If every action of the batch was settled above, the flow closes at once without a timer or
    // listener, so the next step can run.
    if (updatedActions.size == batchActionResults.size) {
        L.e("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} complete pre.")
        this.close()
        return@callbackFlow
    }

    // One Timer per batch, and so one background thread, which cancel() ends.
    val timeoutTimer = Timer()
    // Delay and period are both MONITOR_TIMEOUT_MILLIS, but the task cancels its own timer on the
    // first run. So it fires once, on the Timer's own thread, 10 s after monitoring starts.
    timeoutTimer.schedule(
        BatchDeviceTimeoutTask(
            timeoutTimer, otherResults, batchNo, this, initialActionResults, scene,
            isSceneExecuteSuc, updatedActionExecuteResults
        ),
        MONITOR_TIMEOUT_MILLIS, MONITOR_TIMEOUT_MILLIS
    )

    // The listener gets the same lists and maps as the timeout task. Both settle actions by
    // removing them from otherResults.
    val listener = BatchDeviceCallback(
        actionId2DevId, actionId2ActionResultMap, devId2DpIds,
        updatedActions, batchNo, timeoutTimer, scene, initialActionResults,
        otherResults, isSceneExecuteSuc,
        updatedActionExecuteResults, batchActionResults, this
    )
    // With a null plugin no listener is registered, so only the timer can end the batch.
    val plugin = PluginManager.service(IThingDevicePlugin::class.java)
    // The listener is global and sees every device; BatchDeviceCallback filters by device id.
    plugin?.eventCenter?.registerGlobalDevListener(listener)
    L.i("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} registerGlobalDevListener.")
    // This runs when the flow is closed or its collector is cancelled. The listener is
    // unregistered so it no longer touches the results.
    awaitClose {
        L.d("ExecuteScene.execute", "await batchDeviceChangeFlow close now.")
        plugin?.eventCenter?.unregisterGlobalDevListener(listener)
        L.d("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} unRegisterDevListener.")
    }
}.catch {
    // The exception is logged and swallowed, so the flow completes normally and the steps after it
    // in flattenConcat still run.
    L.e(
        "ExecuteScene.execute",
        "batchDevice{batchNo: $batchNo} batchDeviceChangeFlow cancelled: $it"
    )
}


/**
 * Watches one group action. It settles at once when the group is missing or its deviceNum is not
 * negative. Otherwise it waits for the group listener or the timeout, and the group listener is
 * released when the flow closes.
 */
private fun monitorGroupChangeFlow(
    scene: ExecuteScene,
    batchNo: Int,
    actionResult: ActionExecuteResult,
    initialActionResults: MutableList<ActionExecuteResult>,
    isSceneExecuteSuc: AtomicBoolean, updatedActionExecuteResults: MutableSet<String>
) = callbackFlow<List<ActionExecuteResult>> {
    val action = actionResult.action
    // Only deviceGroupDpIssue actions look up a group. Any other executor ends as REMOVE.
    val groupBean = if (action.actionExecutor == "deviceGroupDpIssue") {
        DeviceUtil.getGroupDevice(NumberUtils.toLong(action.entityId))
    } else {
        null
    }
    // Each early path updates the list, emits a snapshot, reports to analysis and closes before
    // any timer or listener exists, so nothing is left to cancel.
    if (groupBean == null) {
        val updateResult = updateInitialActionResult(
            scene, initialActionResults, actionResult, batchNo,
            ActionExecuteStatus.EXECUTE_ACTION_RESULT_REMOVE, isSceneExecuteSuc, updatedActionExecuteResults
        )
        trySend(initialActionResults.toList()).onFailure { t ->
            L.e(
                "ExecuteScene.execute",
                "group{batchNo: $batchNo}: null Downstream has been cancelled or failed, t: ${t?.message}"
            )
        }
        ExecuteAnalysisUtil.analysisActionExecuteResult(
            scene.sceneId,
            updateResult.action,
            !scene.gwId.isNullOrEmpty(), updateResult.executeStatus
        )
        this.close()
        return@callbackFlow
    }

    // A group with a non-negative deviceNum counts as success at once. Only a negative count goes
    // on to wait for a group report.
    if (groupBean.deviceNum >= 0) {
        val updateResult = updateInitialActionResult(
            scene, initialActionResults, actionResult, batchNo, ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS,
            isSceneExecuteSuc, updatedActionExecuteResults
        )
        trySend(initialActionResults.toList()).onFailure { t ->
            L.e(
                "ExecuteScene.execute",
                "group{batchNo: $batchNo}: ${groupBean.id} Downstream has been cancelled or failed, t: ${t?.message}"
            )
        }
        ExecuteAnalysisUtil.analysisActionExecuteResult(
            scene.sceneId,
            updateResult.action,
            !scene.gwId.isNullOrEmpty(), updateResult.executeStatus
        )
        this.close()
        return@callbackFlow
    }

    // Only the waiting path creates a timer.
    val timeoutTimer = Timer()
    timeoutTimer.schedule(
        GroupChangeTimeoutTask(
            timeoutTimer, scene, groupBean, initialActionResults, actionResult, batchNo,
            isSceneExecuteSuc, updatedActionExecuteResults, this
        ),
        MONITOR_TIMEOUT_MILLIS, MONITOR_TIMEOUT_MILLIS
    )

    // Created for this action alone and handed only to this action's listener.
    val executedDps = mutableSetOf<String>()

    // Ref.ObjectRef is a mutable holder, here starting with this groupBean as its element.
    val listener = GroupChangeCallback(
        Ref.ObjectRef<GroupBean>().apply { element = groupBean }, action, executedDps, timeoutTimer, scene, initialActionResults,
        actionResult, batchNo, isSceneExecuteSuc, updatedActionExecuteResults, this
    )

    // The execute service keys the listener by group id. releaseGroupMonitor in awaitClose removes
    // it by the same id.
    DeviceUtil.getSceneService().executeService().registerGroupListener(groupBean.id, listener)

    L.i("ExecuteScene.execute", "groupId{batchNo: $batchNo}: ${groupBean.id} registerGroupListener.")

    awaitClose {
        L.d("ExecuteScene.execute", "await GroupChangeFlow close now.")
        releaseGroupMonitor(groupBean.id)
        L.d(
            "ExecuteScene.execute",
            "groupId{batchNo: $batchNo}: ${groupBean.id} unRegisterGroupListener."
        )
    }
}.catch {
    L.e(
        "ExecuteScene.execute",
        "actionId{batchNo: $batchNo}: ${actionResult.action.id} GroupChangeFlow cancelled: $it"
    )
}

/**
 * Waits for an 802 message on the MQTT retain channel that confirms the action's mode, or for the
 * timeout. Unlike the device and group monitors it makes no upfront check and always starts a
 * timer.
 */
private fun monitorMqtt802Flow(
    scene: ExecuteScene,
    batchNo: Int,
    actionResult: ActionExecuteResult,
    initialActionResults: MutableList<ActionExecuteResult>,
    isSceneExecuteSuc: AtomicBoolean,
    updatedActionExecuteResults: MutableSet<String>
) = callbackFlow<List<ActionExecuteResult>> {
    val action = actionResult.action

    val timeoutTimer = Timer()
    timeoutTimer.schedule(
        Mqtt802TimeoutTask(
            timeoutTimer, scene, initialActionResults, actionResult, batchNo,
            isSceneExecuteSuc, updatedActionExecuteResults, this
        ),
        MONITOR_TIMEOUT_MILLIS, MONITOR_TIMEOUT_MILLIS
    )

    // A message may arrive as null, hence the ?. calls on it throughout.
    val listener = IThingMqttRetainChannelListener {
        L.d(
            "ExecuteScene.execute",
            "id: ${it?.dataId}, fromCloud: ${it?.isFromCloud}, data: ${it?.data}"
        )
        // The retain channel carries every protocol. Only non-null 802 messages reach the check.
        if (it?.protocol != 802) {
            return@IThingMqttRetainChannelListener
        }
        L.i("ExecuteScene.execute", "smartGuardian{batchNo: $batchNo} receive protocol: ${it.protocol}")
        // The payload is read from data inside data inside the message's data. A missing level
        // yields null, and then every check below fails.
        val data802 = it.data?.getJSONObject("data")?.getJSONObject("data")

        // The mode may come as a string or an int. An int is turned into its text so it can match
        // the executorProperty string. A missing mode becomes "-1", so modeStr is never empty.
        val modeStr = (data802?.get("mode") as? String ?: "").let { tempModeStr ->
            tempModeStr.ifEmpty { (data802?.get("mode") as? Int ?: -1).toString() }
        }

        // A missing type becomes empty, which never equals AUTOMATIC_STATE_NOTICE.
        val type = data802?.getString("type") ?: ""

        // status must come as an Int; a missing or non-Int status becomes -1 and fails.
        val status = data802?.get("status") as? Int ?: -1

        // Success needs the reported mode to equal the action's mode, status 1 and type
        // AUTOMATIC_STATE_NOTICE. Any other 802 message is ignored and the timeout still stands.
        val isSuccess = modeStr == (action.executorProperty?.get("mode") as? String ?: "")
                && modeStr.isNotEmpty() && status == 1
                && ("AUTOMATIC_STATE_NOTICE" == type)
        // For mode "2", status 1 and type AUTOMATIC_STATE_NOTICE with an action mode of "2",
        // isSuccess is true; a reported mode 2 matches too, as it becomes "2". An action mode that
        // is not a String becomes empty and never matches, because modeStr is never empty.
        L.i("ExecuteScene.execute", "smartGuardian{batchNo: $batchNo} monitorMqtt802 isSuccess: $isSuccess.")
        if (isSuccess) {
            // The timer is cancelled before the update so a pending timeout can't later overwrite
            // this success with TIME_OUT.
            timeoutTimer.cancel()
            val updateResult = updateInitialActionResult(
                scene, initialActionResults, actionResult, batchNo, ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS,
                isSceneExecuteSuc, updatedActionExecuteResults
            )
            L.i("ExecuteScene.execute", "smartGuardian{batchNo: $batchNo} Mqtt802Flow send new data.")
            trySend(initialActionResults.toList()).onFailure { t ->
                L.e(
                    "ExecuteScene.execute",
                    "smartGuardian{batchNo: $batchNo} Downstream has been cancelled or failed, t: ${t?.message}"
                )
            }
            ExecuteAnalysisUtil.analysisActionExecuteResult(
                scene.sceneId,
                updateResult.action,
                !scene.gwId.isNullOrEmpty(), updateResult.executeStatus
            )
            // Closing from inside the listener ends the flow, and awaitClose then unregisters the
            // listener.
            this.close()
        }
    }

    // Registered after the timer, so a null channel still ends the flow through the timeout.
    getMqttChannelInstance()?.registerMqttRetainChannelListener(listener)
    L.i(
        "ExecuteScene.execute",
        "smartGuardian{batchNo: $batchNo} start monitorMqtt802 for: ${action.actionDisplayNew}-${action.entityName}"
    )

    awaitClose {
        L.d(
            "ExecuteScene.execute",
            "smartGuardian{batchNo: $batchNo} await Mqtt802Flow close now."
        )
        getMqttChannelInstance()?.unRegisterMqttRetainChannelListener(listener)
        L.d("ExecuteScene.execute", "smartGuardian{batchNo: $batchNo} unregister Mqtt802Flow.")
    }
}.catch {
    L.e(
        "ExecuteScene.execute",
        "actionId{batchNo: $batchNo}: ${actionResult.action.id} Mqtt802Flow cancelled: $it"
    )
}

/**
 * A plain cold flow that marks the action SUCCESS, emits once and completes, so it never holds its
 * batch open.
 */
private fun otherFlow(
    scene: ExecuteScene,
    batchNo: Int,
    actionResult: ActionExecuteResult,
    initialActionResults: MutableList<ActionExecuteResult>,
    isSceneExecuteSuc: AtomicBoolean,
    updatedActionExecuteResults: MutableSet<String>
) = flow {
    // An action without a monitor counts as success as soon as this flow is collected.
    val updateResult = updateInitialActionResult(
        scene, initialActionResults, actionResult, batchNo, ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS,
        isSceneExecuteSuc, updatedActionExecuteResults
    )
    L.i("ExecuteScene.execute", "other{batchNo: $batchNo} otherFlow send data.")
    emit(initialActionResults.toList())
    ExecuteAnalysisUtil.analysisActionExecuteResult(
        scene.sceneId,
        updateResult.action,
        !scene.gwId.isNullOrEmpty(), updateResult.executeStatus
    )
}

/**
 * Marks every action after this delay as DELAY with underDelay true, emits, then suspends for the
 * delay's length. It never reports to analysis and never records the delay in the scene-wide set,
 * which is why completion counts only non-delay actions.
 */
private fun delayFlow(batchNo: Int, actionResult: ActionExecuteResult, initialActionResults: MutableList<ActionExecuteResult>) = flow {
    val action = actionResult.action
    // Missing or non-numeric minutes or seconds count as 0. Minutes 1 and seconds 30 give 90000
    // ms.
    val minute = action.executorProperty["minutes"]?.toString()?.toIntOrNull() ?: 0
    val second = action.executorProperty["seconds"]?.toString()?.toIntOrNull() ?: 0
    val delayTime = ((minute * 60 + second) * 1000).toLong()
    // Stays -1 until the scan reaches the delay's own entry.
    var delayIndex = -1
    // every action after this delay is marked as delayed
    initialActionResults.forEachIndexed { index, result ->
        if (result.action.id == actionResult.action.id) {
            // For [A, d1, B, d2, C], d1's flow marks B, d2 and C. Later d2's flow marks only C,
            // and B stays DELAY until its own monitor updates it.
            delayIndex = index
        }
        // Only entries after this delay's own position change. The delay itself and earlier
        // actions keep their status.
        if (delayIndex in 0..<index) {
            initialActionResults.synchronizedSet(
                index,
                ActionExecuteResult(
                    true,
                    result.action,
                    ActionExecuteStatus.EXECUTE_ACTION_RESULT_DELAY
                )
            )
        }
    }
    L.i("ExecuteScene.execute", "delay{batchNo: $batchNo} delayFlow send new data.")
    // The DELAY marks are emitted before the wait so the collector shows them during it. The flow
    // completes when the delay ends, which releases the next batch.
    emit(initialActionResults.toList())
    // delay suspends without blocking a thread, and cancelling the collector ends it early.
    delay(delayTime)
}

/**
 * Builds the scene's result flow. Each emission is a full copy of the action results, from all
 * LOADING to the final statuses. The list, the success flag and the updated-id set are created
 * once per call and shared by every flow built here. Nothing is monitored until the returned flow
 * is collected.
 */
fun ExecuteScene.monitorResult(): Flow<List<ActionExecuteResult>> {
    val isSceneExecuteSuc = AtomicBoolean(false)
    // This set is shared by all monitor flows and updated from listener and Timer threads, hence
    // the synchronized set.
    val updatedActionExecuteResults = Collections.synchronizedSet<String>(mutableSetOf())
    // Actions marked deleted are dropped here, so every index and size below refers to this
    // filtered list.
    val initialActionResult = actions.filter { !it.isDevDelMark }
        .map { ActionExecuteResult(false, it, ActionExecuteStatus.EXECUTE_ACTION_RESULT_LOADING) }
        .toMutableList()

    val initialStateFlow = getInitialStateFlow(initialActionResult)

    // Each array maps a batch number to that batch's actions of one kind, keyed by action id. The
    // numbers passed in are only initial capacities.
    val deviceActionResultArray = SparseArray<MutableMap<String, ActionExecuteResult>>(10)
    val groupActionResultArray = SparseArray<MutableMap<String, ActionExecuteResult>>(10)
    val smartGuardianArray = SparseArray<MutableMap<String, ActionExecuteResult>>(1)
    val otherActionResultArray = SparseArray<MutableMap<String, ActionExecuteResult>>(10)
    val delayActionResultArray = SparseArray<MutableMap<String, ActionExecuteResult>>(10)

    val isFirstDelay = preDeal(
        initialActionResult, deviceActionResultArray, groupActionResultArray,
        smartGuardianArray, otherActionResultArray, delayActionResultArray
    )

    // mergedFlows gets one flow per batch in batch order. An empty batch gets an empty flow,
    // except a leading batch that holds only a delay.
    val mergedFlows = mutableListOf<Flow<List<ActionExecuteResult>>>()
    val concatFlows = mutableListOf<Flow<List<ActionExecuteResult>>>()
    // One flow per delay, in delay order.
    val delayFlows = mutableListOf<Flow<List<ActionExecuteResult>>>()

    // The count is only logged.
    val batchCount = delayActionResultArray.size().let { if (isFirstDelay) it else it + 1 }
    // [A, delay, B] gives 1 delay and 2 batches; [delay, A] gives 1 delay and 1 batch.
    L.i("ExecuteScene.execute", "total batch count: $batchCount")

    // The range is inclusive because n delays split the actions into n + 1 batches, the last one
    // after the final delay.
    for (batchNo in 0..delayActionResultArray.size()) {
        // Collects this batch's monitors. The batch's delay goes to delayFlows instead, because it
        // must run after them.
        val batchFlowList = mutableListOf<Flow<List<ActionExecuteResult>>>()
        L.i("ExecuteScene.execute", "tidy mergeFlows now, batchNo: $batchNo")
        // All device actions of the batch share one flow, while each group, 802 and other action
        // gets a flow of its own.
        deviceActionResultArray[batchNo]?.let { actionId2ActionResultMap ->
            batchMonitorDeviceChangeFlow(this, batchNo, actionId2ActionResultMap.values.toList(), actionId2ActionResultMap, initialActionResult, isSceneExecuteSuc, updatedActionExecuteResults).also { flow ->
                    L.d("ExecuteScene.execute", "batchNo: $batchNo, add batchDevChangeFlow")
                    batchFlowList.add(flow)
            }
        }
        groupActionResultArray[batchNo]?.values?.toList()?.forEachIndexed { index, actionResult ->
            monitorGroupChangeFlow(this, batchNo, actionResult, initialActionResult, isSceneExecuteSuc, updatedActionExecuteResults).also { flow ->
                L.d("ExecuteScene.execute", "batchNo: $batchNo, add groupChangeFlow_$index")
                batchFlowList.add(flow)
            }
        }
        smartGuardianArray[batchNo]?.values?.toList()?.forEachIndexed { index, actionResult ->
            monitorMqtt802Flow(this, batchNo, actionResult, initialActionResult, isSceneExecuteSuc, updatedActionExecuteResults).also { flow ->
                L.d("ExecuteScene.execute", "batchNo: $batchNo, add mqtt802Flow_$index")
                batchFlowList.add(flow)
            }
        }
        otherActionResultArray[batchNo]?.values?.toList()?.forEachIndexed { index, actionResult ->
            otherFlow(this, batchNo, actionResult, initialActionResult, isSceneExecuteSuc, updatedActionExecuteResults).also { flow ->
                L.d("ExecuteScene.execute", "batchNo: $batchNo, add otherFlow_$index")
                batchFlowList.add(flow)
            }
        }
        // A batch holds at most one delay, so this adds one flow for each batch that ends in a
        // delay.
        delayActionResultArray[batchNo]?.values?.toList()?.forEach { actionResult ->

            delayFlow(batchNo, actionResult, initialActionResult).also {
                L.d("ExecuteScene.execute", "batchNo: $batchNo, add delayFlow")
                delayFlows.add(it)
            }
        }
        // The flows of one batch run side by side, and the merged flow ends when all of them have
        // closed. Concurrency is capped at DEFAULT_CONCURRENCY; beyond that count, a flow starts
        // only when another finishes.
        if (batchFlowList.size > 1) {
            flowOf(
                *batchFlowList.toTypedArray(),
            ).flattenMerge(batchFlowList.size.coerceAtMost(DEFAULT_CONCURRENCY)).also {
                mergedFlows.add(it)
            }
            L.d(
                "ExecuteScene.execute",
                "batchNo: $batchNo, tidy ${batchFlowList.size} flows into mergedFlows."
            )
        } else if (batchFlowList.size == 1) {
            mergedFlows.addAll(batchFlowList)
            L.d(
                "ExecuteScene.execute",
                "batchNo: $batchNo, tidy 1 flows into mergedFlows."
            )
        } else {
            // For batch 0 this happens when the first action is a delay.
            L.e("ExecuteScene.execute", "batchNo: $batchNo no batchFlowList need tidy!")
            // The empty flow keeps mergedFlows in step with the batches. For [delay, A, delay, B],
            // batch 0 adds nothing, so batch 1 sits at index 0 and batch 2 at index 1.
            if (batchNo > 0 || !isFirstDelay) {
                mergedFlows.add(emptyFlow<List<ActionExecuteResult>>())
            }
        }
    }

    // The all-LOADING snapshot always comes first, before any monitor is collected.
    concatFlows.add(initialStateFlow)
    // Without delays there is only batch 0.
    if (delayFlows.isEmpty()) {
        // With no actions at all this is the empty flow, so the result emits only the initial
        // snapshot.
        mergedFlows.getOrNull(0)?.let { flow ->
            concatFlows.add(flow)
            L.d("ExecuteScene.execute","add mergedFlow to concatFlows, index: 0")
        }
    } else {
        // Delay flows and batch flows are interleaved so that each batch starts only after the
        // delay before it has elapsed. For actions [A, delay, B, delay, C] the order is: initial
        // state, batch A, delay 0, batch B, delay 1, batch C.
        for (index in delayFlows.indices) {
            val delayFlow = delayFlows[index]

            // With a leading delay, batch 0 holds only that delay and adds nothing to mergedFlows.
            // So mergedFlows[index] is the batch that follows delayFlows[index].
            if (isFirstDelay) {
                // For [delay, A, delay, B] the order is delay 0, mergedFlows[0] (A), delay 1,
                // mergedFlows[1] (B).
                concatFlows.add(delayFlow)
                L.d("ExecuteScene.execute", "add delayFlow to concatFlows, index: $index")
                mergedFlows.getOrNull(index)?.let { flow ->
                    concatFlows.add(flow)
                    L.d("ExecuteScene.execute","add mergedFlow to concatFlows, index: $index")
                }
            } else {
                // Without a leading delay, mergedFlows[index] is the batch that comes before
                // delayFlows[index].
                mergedFlows.getOrNull(index)?.let { flow ->
                    concatFlows.add(flow)
                    L.d("ExecuteScene.execute","add mergedFlow to concatFlows, index: $index")
                }
                concatFlows.add(delayFlow)
                L.d("ExecuteScene.execute","add delayFlow to concatFlows, index: $index")
                // The batch after the last delay sits at index delayFlows.size in mergedFlows. It
                // is appended once, after the last delay.
                if (index == delayFlows.size - 1) {
                    // With a trailing delay, as in [A, delay], the last batch is the empty flow,
                    // so the result ends when the delay does.
                    mergedFlows.getOrNull(index + 1)?.let { flow ->
                        concatFlows.add(flow)
                        L.d(
                            "ExecuteScene.execute",
                            "add mergedFlow to concatFlows, index: ${index + 1}"
                        )
                    }
                }
            }
        }
    }

    // flattenConcat collects one flow at a time. Every monitor flow must close, with all its
    // actions resolved or timed out, before the next step starts.
    return flowOf(
        *concatFlows.toTypedArray(),
    ).flattenConcat()
}

/**
 * Drops the execute service's listener for this mesh id.
 */
private fun releaseMeshMonitor(meshId: String) {
    DeviceUtil.getSceneService().executeService().unRegisterMeshDevListener(meshId)
}

private fun releaseSigMeshMonitor(meshId: String) {
    DeviceUtil.getSceneService().executeService().unRegisterSigMeshDevListener(meshId)
}

private fun releaseGroupMonitor(groupId: Long) {
    DeviceUtil.getSceneService().executeService().unRegisterGroupListener(groupId)
}

private fun releaseDeviceMonitor(deviceId: String) {
    DeviceUtil.getSceneService().executeService().unRegisterDevListener(deviceId)
}

/**
 * Looks the device up again at release time, so the choice of mesh id or device id follows the
 * device's current flags.
 */
fun SceneAction.releaseMonitor() {
    when (actionExecutor) {
        in deviceTypeActionArray -> {
            // Mesh devices are unregistered by mesh id, other devices by device id. A null
            // entityId or an unknown device releases nothing.
            entityId?.let { DeviceUtil.getDevice(it) }?.let { device ->
                if (device.isBlueMesh) {
                    releaseMeshMonitor(device.meshId)
                } else if (device.isSigMesh) {
                    releaseSigMeshMonitor(device.meshId)
                } else {
                    releaseDeviceMonitor(device.devId)
                }
            }
        }

        "deviceGroupDpIssue" -> {
            // Executors other than device and group types have no monitor to release.
            releaseGroupMonitor(NumberUtils.toLong(entityId))
        }

        else -> {}
    }
}

/**
 * The device listener of one batch. It matches each report to the unsettled actions on that
 * device, adds the reported dps to the device's running set and settles the actions whose dps are
 * all in it. It shares otherResults and updatedActions with the timeout task and closes the flow
 * once every action of the batch is settled.
 */
private class BatchDeviceCallback(
    private val actionId2DevId: MutableMap<String, String>,
    private val actionId2ActionResultMap: Map<String, ActionExecuteResult>,
    private val devId2DpIds: MutableMap<String, Set<String>>,
    private val updatedActions: MutableSet<String>,
    private val batchNo: Int,
    private val timeoutTimer: Timer,
    private val scene: ExecuteScene,
    private val initialActionResults: MutableList<ActionExecuteResult>,
    private val otherResults: MutableList<ActionExecuteResult>,
    private val isSceneExecuteSuc: AtomicBoolean,
    private val updatedActionExecuteResults: MutableSet<String>,
    private val batchActionResults: List<ActionExecuteResult>,
    private val producerScope: ProducerScope<List<ActionExecuteResult>>
) : IDevListener {
    override fun onDpUpdate(devId: String, dpStr: String) {
        // Reports from devices outside this batch are ignored.
        if (!actionId2DevId.containsValue(devId)) {
            return
        }
        L.i("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} onDpUpdate: $devId")
        // Counting starts from the dps already recorded for this device, so dps from separate
        // reports add up. An action on dps {"1","2"} succeeds after the reports {"1"} and then
        // {"2"}.
        val executedDps = devId2DpIds[devId]?.toMutableSet() ?: mutableSetOf()
        var isUpdated = false
        // Actions already resolved are skipped, so each one is updated once.
        actionId2DevId.filter { (actionId, id) -> id == devId && actionId !in updatedActions }
            .keys.forEach { actionId ->
                val actionResult = actionId2ActionResultMap[actionId] ?: return@forEach
                // Actions without executorProperty are skipped, so only the timeout can settle
                // them.
                val executorProperty = actionResult.action.executorProperty ?: return@forEach
                // The set belongs to the device, so dps added while checking one action also count
                // for another action on the same device.
                executedDps.addAll(dpCmdExecuteSucSet(dpStr, executorProperty))
                // the action succeeds once all its dps are reported or need no report
                if (executedDps.containsAll(executorProperty.keys)) {
                    otherResults.remove(actionResult)
                    val updateResult = updateInitialActionResult(
                        scene,
                        initialActionResults,
                        actionResult,
                        batchNo,
                        ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS,
                        isSceneExecuteSuc,
                        updatedActionExecuteResults
                    )
                    updatedActions.add(actionId)
                    ExecuteAnalysisUtil.analysisActionExecuteResult(
                        scene.sceneId,
                        updateResult.action,
                        !scene.gwId.isNullOrEmpty(), updateResult.executeStatus
                    )
                    isUpdated = true
                }
            }
        // Stored back even when nothing was settled, so a partial report counts toward the next
        // one.
        devId2DpIds[devId] = executedDps
        if (isUpdated) {
            L.i("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} send new data.")
            producerScope.trySend(initialActionResults.toList()).onFailure { t ->
                L.e(
                    "ExecuteScene.execute",
                    "batchDevice{batchNo: $batchNo} Downstream has been cancelled or failed, t: ${t?.message}"
                )
            }
        }

        // Closing here ends the batch early. The timer is cancelled first so it doesn't mark
        // anything TIME_OUT afterwards.
        if (updatedActions.size == batchActionResults.size) {
            L.e("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} complete.")
            timeoutTimer.cancel()
            this@BatchDeviceCallback.producerScope.close()
        }
    }

    /**
     * Removal, online and network changes leave the results alone; such actions resolve through
     * the timeout.
     */
    override fun onRemoved(devId: String) {
    }

    override fun onStatusChanged(devId: String, online: Boolean) {
    }

    override fun onNetworkStatusChanged(devId: String, status: Boolean) {
    }

    override fun onDevInfoUpdate(devId: String) {
    }
}

/**
 * Runs once on the batch timer's thread after MONITOR_TIMEOUT_MILLIS. It marks whatever is left in
 * otherResults TIME_OUT, emits a snapshot if it did, and closes the flow.
 */
private class BatchDeviceTimeoutTask(
    private val timeoutTimer: Timer,
    private val otherResults: MutableList<ActionExecuteResult>,
    private val batchNo: Int,
    private val producerScope: ProducerScope<List<ActionExecuteResult>>,
    private val initialActionResults: MutableList<ActionExecuteResult>,
    private val scene: ExecuteScene,
    private val isSceneExecuteSuc: AtomicBoolean,
    private val updatedActionExecuteResults: MutableSet<String>
) : TimerTask() {
    override fun run() {
        L.i("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} onTimeout.")
        // Only actions still waiting become TIME_OUT; resolved ones were already removed from
        // otherResults.
        if (otherResults.isNotEmpty()) {
            L.d("ExecuteScene.execute", "exist devChange to notice before close.")
            // Iterates a copy, because otherResults is cleared right after and the listener also
            // removes from it.
            this@BatchDeviceTimeoutTask.otherResults.toList().forEach {
                val updateResult = updateInitialActionResult(
                    scene,
                    initialActionResults,
                    it,
                    batchNo,
                    ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT,
                    isSceneExecuteSuc,
                    updatedActionExecuteResults
                )
                ExecuteAnalysisUtil.analysisActionExecuteResult(
                    scene.sceneId,
                    updateResult.action,
                    !scene.gwId.isNullOrEmpty(), updateResult.executeStatus
                )
            }
            this@BatchDeviceTimeoutTask.otherResults.clear()
            L.i("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} send new data.")
            producerScope.trySend(initialActionResults.toList()).onFailure { t ->
                L.e(
                    "ExecuteScene.execute",
                    "batchDevice{batchNo: $batchNo} Downstream has been cancelled or failed, t: ${t?.message}"
                )
            }
        }
        L.d("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} timer cancel now.")
        timeoutTimer.cancel()
        L.d("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} close now.")
        // The flow closes whether or not anything was pending, which ends the batch.
        this@BatchDeviceTimeoutTask.producerScope.close()
    }
}

/**
 * Ends a group action that got no confirming report: TIME_OUT, a snapshot, an analysis report,
 * then close. The close runs the flow's awaitClose, which releases the group listener.
 */
private class GroupChangeTimeoutTask(
    private val timeoutTimer: Timer,
    private val scene: ExecuteScene,
    private val groupBean: GroupBean,
    private val initialActionResults: MutableList<ActionExecuteResult>,
    private val actionResult: ActionExecuteResult,
    private val batchNo: Int,
    private val isSceneExecuteSuc: AtomicBoolean,
    private val updatedActionExecuteResults: MutableSet<String>,
    private val producerScope: ProducerScope<List<ActionExecuteResult>>
) : TimerTask() {
    override fun run() {
        // This runs only if no success cancelled the timer first, and the action is marked
        // TIME_OUT unconditionally.
        val cancelActionResult = updateInitialActionResult(
            scene, initialActionResults, actionResult, batchNo,
            ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT,
            isSceneExecuteSuc, updatedActionExecuteResults
        )
        L.d(
            "ExecuteScene.execute",
            "groupId{batchNo: $batchNo}: ${groupBean.id} new data to onTimeout."
        )
        producerScope.trySend(initialActionResults.toList()).onFailure { t ->
            L.e(
                "ExecuteScene.execute",
                "group{batchNo: $batchNo}: ${groupBean.id} Downstream has been cancelled or failed, t: ${t?.message}"
            )
        }
        ExecuteAnalysisUtil.analysisActionExecuteResult(
            scene.sceneId,
            cancelActionResult.action,
            !scene.gwId.isNullOrEmpty(), cancelActionResult.executeStatus
        )
        timeoutTimer.cancel()
        this@GroupChangeTimeoutTask.producerScope.close()
    }
}
