/*
 * Serves as the single entry point of the scene library, handing out one shared object per service
 * interface plus a flow of scene updates. Every accessor returns the same Kotlin object on each
 * call, so all callers share whatever state those objects keep. Teardown goes through onDestroy,
 * which reaches the services only through these same accessors.
 */
package com.calverex.smart.scene.lib

import com.calverex.smart.scene.api.ISceneService
import com.calverex.smart.scene.api.service.IActionService
import com.calverex.smart.scene.api.service.IAtopUrlConfig
import com.calverex.smart.scene.api.service.IBaseService
import com.calverex.smart.scene.api.service.IConditionService
import com.calverex.smart.scene.api.service.IDeviceService
import com.calverex.smart.scene.api.service.IExecuteService
import com.calverex.smart.scene.api.service.IExtService
import com.calverex.smart.scene.api.service.ILogService
import com.calverex.smart.scene.api.service.IRecommendService
import com.calverex.smart.scene.lib.service.SceneAtopUrlConfig
import com.calverex.smart.scene.lib.service.action.ActionService
import com.calverex.smart.scene.lib.service.base.BaseService
import com.calverex.smart.scene.lib.service.condition.ConditionService
import com.calverex.smart.scene.lib.service.device.DeviceService
import com.calverex.smart.scene.lib.service.execute.ExecuteService
import com.calverex.smart.scene.lib.service.ext.ExtService
import com.calverex.smart.scene.lib.service.log.LogService
import com.calverex.smart.scene.lib.service.recommend.RecommendService
import com.calverex.smart.scene.lib.util.MqttSubscribeUtil
import com.calverex.smart.scene.model.home.SceneUpdateModel
import kotlinx.coroutines.flow.Flow

/**
 * Being a Kotlin object, one instance exists per process and is ready without construction;
 * replacing an implementation means changing only its matching accessor below.
 */
object SceneService : ISceneService {

    override fun deviceService(): IDeviceService {
        return DeviceService
    }

    override fun conditionService(): IConditionService {
        return ConditionService
    }

    override fun actionService(): IActionService {
        return ActionService
    }

    override fun recommendService(): IRecommendService {
        return RecommendService
    }

    override fun baseService(): IBaseService {
        return BaseService
    }

    override fun logService(): ILogService {
        return LogService
    }

    override fun executeService(): IExecuteService {
        return ExecuteService
    }

    override fun extService(): IExtService {
        return ExtService
    }

    override fun atopUrlConfig(): IAtopUrlConfig {
        return SceneAtopUrlConfig
    }

    /**
     * The element type is nullable, so collectors must handle a null SceneUpdateModel; the flow is
     * returned straight from MqttSubscribeUtil with no mapping here.
     */
    override fun loadSceneUpdateFlow(): Flow<SceneUpdateModel?> {
        return MqttSubscribeUtil.loadSceneUpdate()
    }

    /**
     * Tears down eight sub-services in a fixed order, device first and ext last; the object
     * returned by atopUrlConfig is not part of it. The services are singletons, so accessor calls
     * made after teardown still reach the same objects.
     */
    override fun onDestroy() {
        deviceService()?.onDestroy()
        conditionService()?.onDestroy()
        actionService()?.onDestroy()
        recommendService()?.onDestroy()
        baseService()?.onDestroy()
        logService()?.onDestroy()
        executeService()?.onDestroy()
        extService()?.onDestroy()
    }
}
