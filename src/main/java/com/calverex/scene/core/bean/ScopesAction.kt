/*
 * Abstract IAction whose getters follow whatever ActionBase action holds when they are called, so
 * assigning a new action changes every result at once. Because action is open, a subclass's
 * override is what the getters read. Subclasses supply scopesExtBean for their T.
 */
package com.calverex.scene.core.bean

import com.calverex.scene.core.model.IAction
import com.calverex.scene.core.model.IScopesExt
import java.io.Serializable

/**
 * Adds IScopesExt to an action but keeps no action data of its own: every getter reads the wrapped
 * action at call time.
 */
abstract class ScopesAction<T> constructor(open var action: ActionBase) : IAction, Serializable, IScopesExt<T> {

    override fun id(): String? {
        return action.id()
    }

    override fun actionExecutor(): String? {
        return action.actionExecutor()
    }

    override fun entityId(): String? {
        return action.entityId()
    }

    override fun executorProperty(): Map<String, Any>? {
        return action.executorProperty()
    }

    override fun extraProperty(): Map<String, Any>? {
        return action.extraProperty()
    }
}
