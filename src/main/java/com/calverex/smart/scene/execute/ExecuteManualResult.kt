/*
 * Wraps a NormalScene's id, actions (an empty list when null), local flag and gateway id in an
 * ExecuteScene, then returns SceneExecuteUseCase's resulting status.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.scene.execute.model.ExecuteStatus
import com.calverex.smart.scene.model.NormalScene

internal suspend fun executeManualResult(scene: NormalScene): ExecuteStatus {
    val es = ExecuteScene(
        scene.id, scene.actions ?: listOf(), scene.isNewLocalScene, scene.gwId
    )
    return SceneExecuteUseCase(es).execute()
}
