/*
 * Groups the scene feature behind one interface. Callers get each sub-service through its
 * accessor, and every sub-service extends ISubService and has its own onDestroy. Besides the
 * accessors there is one stream of scene updates and a tear-down for the whole service.
 */
package com.calverex.smart.scene.api

import com.calverex.smart.scene.api.service.IActionService
import com.calverex.smart.scene.api.service.IAtopUrlConfig
import com.calverex.smart.scene.api.service.IBaseService
import com.calverex.smart.scene.api.service.IConditionService
import com.calverex.smart.scene.api.service.IDeviceService
import com.calverex.smart.scene.api.service.IExecuteService
import com.calverex.smart.scene.api.service.IExtService
import com.calverex.smart.scene.api.service.ILogService
import com.calverex.smart.scene.api.service.IRecommendService
import com.calverex.smart.scene.model.home.SceneUpdateModel
import kotlinx.coroutines.flow.Flow

/**
 * The scene service: one accessor per sub-service, the scene update flow and the tear-down.
 */
interface ISceneService {
    fun deviceService(): IDeviceService

    fun conditionService(): IConditionService

    fun actionService(): IActionService

    fun recommendService(): IRecommendService

    fun baseService(): IBaseService

    fun logService(): ILogService

    fun executeService(): IExecuteService

    fun extService(): IExtService

    fun atopUrlConfig(): IAtopUrlConfig

    /**
     * The element type is nullable, so collectors must handle a null SceneUpdateModel.
     */
    fun loadSceneUpdateFlow(): Flow<SceneUpdateModel?>

    /**
     * Ends the whole scene service. Each sub-service also has an onDestroy of its own from
     * ISubService.
     */
    fun onDestroy()
}
