/*
 * Holds the scene id, its actions and the local-scene flag. gwId is kept outside the primary
 * constructor, so it is left out of equals, hashCode, copy and toString.
 */
package com.calverex.smart.scene.execute.model

import com.calverex.smart.scene.model.action.SceneAction

/**
 * 执行的场景类，作为场景执行时的必要参数
 */
data class ExecuteScene(
    // 场景ID
    val sceneId: String,
    //场景动作集合
    val actions: List<SceneAction>,
    //是否本地场景
    val newLocalScene: Boolean?,) {
    //网关ID
    var gwId: String? = null
    /**
     * Lets callers set gwId at construction. A non-empty gwId is passed to the analysis calls as
     * true.
     */
    constructor(
        sceneId: String,
        actions: List<SceneAction>,
        newLocalScene: Boolean?,
        gwId: String? = null
    ): this(sceneId, actions, newLocalScene) {
        this.gwId = gwId
    }

}
