/*
 * Holds one scene entry for a selection list, including its checked flag, and overrides toString
 * to emit a compact JSON summary instead of the data-class default.
 */
package com.calverex.smart.scene.model.manage

import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.model.constant.SceneStatusType
import com.calverex.smart.scene.model.constant.SceneType

import org.json.JSONObject

/**
 * 描述或说明：场景item
 *
 *
 * @param id 场景编号
 * @param name 场景名称
 * @param isEnabled 是否启用
 * @param conditions 条件
 * @param actions 执行逻辑
 * @param sceneStatus 场景状态
 * @param coverIcon 图标的url
 * @param checked 是否被选中
 */
data class NormalSceneChooseItem(
    val sceneType: SceneType,
    val id: String,
    val name: String?,
    val isEnabled: Boolean,
    val conditions: List<SceneCondition>?,
    val actions: List<SceneAction>?,
    val sceneStatus: SceneStatusType,
    val displayColor: String?,
    val coverIcon: String?,
    val checked: Boolean
) {
    override fun toString(): String {
        val jsonObject = JSONObject()
        jsonObject.put("sceneType", sceneType.name)
        jsonObject.put("id", id)
        // JSONObject.put with a null value drops the key, so a null name, displayColor or
        // coverIcon does not appear in the output.
        jsonObject.put("name", name)
        jsonObject.put("isEnabled", isEnabled)
        // Only the counts are written, not the elements, so a null list and an empty list both
        // give 0.
        jsonObject.put("conditions", conditions?.size ?: 0)
        jsonObject.put("actions", actions?.size ?: 0)
        jsonObject.put("sceneStatus", sceneStatus.name)
        jsonObject.put("displayColor", displayColor)
        jsonObject.put("coverIcon", coverIcon)
        jsonObject.put("checked", checked)
        return jsonObject.toString()
    }
}
