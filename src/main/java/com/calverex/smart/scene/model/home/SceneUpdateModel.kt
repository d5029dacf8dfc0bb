package com.calverex.smart.scene.model.home

/**
 * 描述或说明：更新场景参数
 */
data class SceneUpdateModel(
    val relationId: String,
    val gwId: String,
    val linkageType: Int,
    val ruleId: String,
    val messageType:String
)
