/*
 * Serializable IAction with five nullable properties, all null until set directly. The maps are
 * held by reference and not copied. The class is open, and ScopesAction wraps an instance of it.
 */
package com.calverex.scene.core.bean

import com.calverex.scene.core.model.IAction
import java.io.Serializable

/**
 * Mutable action bean whose getters return its own fields unchanged.
 */
open class ActionBase : IAction, Serializable {

    var id: String? = null

    var actionExecutor: String? = null

    var entityId: String? = null

    var executorProperty: Map<String, Any>? = null

    var extraProperty: Map<String, Any>? = null

    override fun id(): String? {
        return id
    }

    override fun actionExecutor(): String? {
        return actionExecutor
    }

    override fun entityId(): String? {
        return entityId
    }

    override fun executorProperty(): Map<String, Any>? {
        return executorProperty
    }

    override fun extraProperty(): Map<String, Any>? {
        return extraProperty
    }
}
