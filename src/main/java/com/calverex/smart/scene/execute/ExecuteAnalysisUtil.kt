/*
 * Reports scene-execution statistics as events to a StatService, which is looked up through
 * MicroServiceManager on first use. setExecuteActionInfo records each action's publish details
 * (target, status, protocol) by action id. analysisActionExecuteResult later reads those details
 * and adds entity ids that depend on the target, and an action with nothing recorded produces no
 * event. analysisExecuteResult reports only after setExecuteSceneType has stored a type. All of
 * this state lives in the singleton until clearDataCache drops it, and every report is skipped if
 * the service lookup yields null.
 */
package com.calverex.smart.scene.execute

import android.bluetooth.BluetoothAdapter
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.base.utils.ThingNetworkUtils
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ExecuteActionInfoBean
import com.calverex.smart.scene.execute.model.ExecuteStatus
import com.calverex.smart.scene.execute.model.TargetType
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.deviceTypeActionArray
import com.calverex.smart.scene.model.constant.sceneTypeArray
import com.calverex.smart.statapi.StatService
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ExecuteAnalysisUtil {

  private const val ANALYSIS_EXECUTE_STATUS = "thing_4smya38jh8q3wqu0rob94o43i1rror3z"

  private const val ANALYSIS_EXECUTE_RESULT = "thing_or0qc4wfs517y8n8d1du2yn56k79lafj"

  private const val ANALYSIS_ACTION_EXECUTE_RESULT = "thing_in4sf3ep1warq1vxrl8wzrtbgdwmpx75"

  // set when an execution starts, cleared by clearDataCache
  @Volatile
  private var executeSceneType: String? = null

  private val gidSidList: MutableList<Pair<String, String>> = CopyOnWriteArrayList()

  /**
   * lazy runs the lookup once, on the first read of analysisService, and keeps the result even
   * when it is null, so a missing service is not looked up again.
   */
  private val analysisServiceDelegate = lazy {
    MicroServiceManager.getInstance().findServiceByInterface<StatService>(StatService::class.java.name)
  }

  private val analysisService: StatService? by analysisServiceDelegate

  /**
   * Filled by setExecuteActionInfo and read by analysisActionExecuteResult. Entries stay until
   * clearDataCache, so a reused action id would pick up details from an earlier run.
   */
  private val executeActionInfoMap = ConcurrentHashMap<String, ExecuteActionInfoBean>()

  /**
   * Only the two "all" failure states carry an error code. For example, EXECUTE_ALL_OFFLINE sends
   * {scene_id, executable=0, error_code=5}, and any other status sends just executable=1.
   */
  fun analysisExecuteStatus(sceneId: String, executeStatus: ExecuteStatus) {
    val eventParams = mutableMapOf<String, Any>("scene_id" to sceneId)
    when (executeStatus) {
      ExecuteStatus.EXECUTE_ALL_OFFLINE -> eventParams.apply {
        put("executable", 0)
        put("error_code", 5)
      }

      ExecuteStatus.EXECUTE_ALL_REMOVE -> eventParams.apply {
        put("executable", 0)
        put("error_code", 6)
      }

      else -> eventParams["executable"] = 1
    }
    analysisService?.eventObjectMap(ANALYSIS_EXECUTE_STATUS, eventParams)
  }

  fun setExecuteSceneType(type: String) {
    executeSceneType = type
  }

  fun getGidSidList(): List<Pair<String, String>> {
    return gidSidList
  }

  /**
   * The first call for an action logs the publish and creates its bean. Later calls for the same
   * id overwrite all three fields without logging, so the last call wins.
   */
  fun setExecuteActionInfo(actionId: String, target: String, status: Int, protocol: String) {
    if (executeActionInfoMap[actionId] == null) {
      L.i("ExecuteScene.execute", "target{ actionId: $actionId }: $target publish status: $status via pro: $protocol")
      executeActionInfoMap[actionId] = ExecuteActionInfoBean()
    }
    executeActionInfoMap[actionId]?.target = target
    executeActionInfoMap[actionId]?.status = status
    executeActionInfoMap[actionId]?.protocol = protocol

  }

  fun analysisExecuteResult(sceneId: String, result: Boolean, isNewLocal: Boolean) {
    // Reads the volatile field once, so the null check and the reported value see the same type
    // even if clearDataCache runs in between.
    val execSceneType = executeSceneType
    L.e("ExecuteScene.execute", "sceneId: $sceneId will mark execute result: $result. no executeSceneType yet? ${execSceneType == null}")
    execSceneType?.let { actionType ->
      val eventParams = mutableMapOf<String, Any>(
        "scene_id" to sceneId,
        "executeType" to actionType,
        "result" to if (result) 1 else 0,
        "isNewLocalScene" to if (isNewLocal) 1 else 0,
        "network_enable" to if (ThingNetworkUtils.isConnected()) 1 else 0,
        "ble_enable" to (if (BluetoothAdapter.getDefaultAdapter()?.isEnabled == true) 1 else 0)
      )
      analysisService?.eventObjectMap(ANALYSIS_EXECUTE_RESULT, eventParams)
    }
  }


  fun analysisActionExecuteResult(
    sceneId: String,
    action: SceneAction,
    isNewLocal: Boolean,
    status: ActionExecuteStatus) {
    // A null entry means setExecuteActionInfo was never called for this action, and then only the
    // log line is written.
    val actionExecuteInfo = executeActionInfoMap[action.id]
    L.e("ExecuteScene.execute", "actionId{ sceneId: $sceneId }: ${action.id} will mark status: ${status.name}. no publish yet? ${actionExecuteInfo == null}")
    actionExecuteInfo?.let { actionInfo ->
      val eventParams = mutableMapOf<String, Any>(
        "action_id" to action.id,
        "scene_id" to sceneId,
        "isNewLocalScene" to if (isNewLocal) 1 else 0,
        "network_enable" to if (ThingNetworkUtils.isConnected()) 1 else 0,
        "ble_enable" to (if (BluetoothAdapter.getDefaultAdapter()?.isEnabled == true) 1 else 0)
      )
      // For a known target the matching id key is always sent, but it is filled only when the
      // executor fits that target. Otherwise it is "". Example: a gateway target with executor
      // "dpIssue" sends the device's communicationId, while any other executor sends "". An
      // unrecognised target adds only "target".
      actionInfo.target?.let { target ->
        eventParams["target"] = target
        if (target == TargetType.TARGET_GATEWAY.value) {
          var gwId = ""
          if (action.actionExecutor == "dpIssue") {
            gwId = DeviceUtil.getDevice(action.entityId)?.communicationId ?: ""
          }
          eventParams["gateway_id"] = gwId
        } else if (target == TargetType.TARGET_GROUP.value) {
          var gid = ""
          if (action.actionExecutor == "deviceGroupDpIssue") {
            gid = action.entityId ?: ""
          }
          eventParams["device_group_id"] = gid
        } else if (target == TargetType.TARGET_DEVICE.value
          || target == TargetType.TARGET_INFRARE.value
        ) {
          var devId = ""
          if (deviceTypeActionArray.contains(action.actionExecutor)) {
            devId = action.entityId ?: ""
          }
          eventParams["device_id"] = devId
        } else if (target == TargetType.TARGET_CLOUD_SCENE.value) {
          var sid = ""
          if (sceneTypeArray.contains(action.actionExecutor)) {
            sid = action.entityId ?: ""
          }
          eventParams["sub_scene_id"] = sid
        }
      }
      actionInfo.protocol?.let { protocol ->
        eventParams["protocol"] = protocol
      }
      // This is the recorded publish status. The status parameter is reported separately, as
      // "result".
      actionInfo.status?.let { s ->
        eventParams["status"] = s
      }

      // Only EXECUTE_ACTION_RESULT_SUCCESS maps to 1. Every other ActionExecuteStatus is reported
      // as 0.
      eventParams["result"] = if (status == ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS) {
        1
      } else {
        0
      }
      analysisService?.eventObjectMap(ANALYSIS_ACTION_EXECUTE_RESULT, eventParams)
    }
  }

  fun clearDataCache() {
    executeSceneType = null
    gidSidList.clear()
    executeActionInfoMap.clear()
  }
}
