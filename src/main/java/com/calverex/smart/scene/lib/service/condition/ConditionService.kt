/*
 * A stateless singleton: onDestroy does nothing, so calling it once or many times changes nothing.
 */
package com.calverex.smart.scene.lib.service.condition

import com.calverex.smart.scene.api.service.IConditionService

/**
 * The scene service's condition part: the scene service tears it down; it holds nothing to release.
 */
object ConditionService : IConditionService {
    override fun onDestroy() {
    }
}
