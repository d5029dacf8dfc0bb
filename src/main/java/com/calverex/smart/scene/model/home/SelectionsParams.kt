/*
 * Holds the filter for a device query and overrides toString so it renders as a JSON object
 * string.
 */
package com.calverex.smart.scene.model.home

import org.json.JSONObject

/**
 * 描述或说明：查询设备参数实体
 *
 * @param relationId 家庭id
 * @param roomIds 房间id
 * @param categories 支持的设备类型枚举
 * @param needUnboundRoom 是否需要加载未绑定设备
 */
data class SelectionsParams(
    val relationId: Long,
    val roomIds: List<String>,
    val categories: List<String>,
    val needUnboundRoom: Boolean
) {
    override fun toString(): String {
        val jsonObject = JSONObject()
        jsonObject.put("relationId", relationId)
        // Each list is stored as one contentToString string rather than a JSON array: roomIds r1
        // and r2 becomes "[r1, r2]", and an empty list gives "[]".
        jsonObject.put("roomIds", roomIds.toTypedArray().contentToString())
        jsonObject.put("categories", categories.toTypedArray().contentToString())
        jsonObject.put("needUnboundRoom", needUnboundRoom)
        return jsonObject.toString()
    }
}
