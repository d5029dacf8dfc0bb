/*
 * Read-only view of an action in which every value may be null; ActionBase implements it and
 * ScopesAction forwards it.
 */
package com.calverex.scene.core.model

/**
 * One action of a rule: what executes it, on which entity, with which properties.
 */
interface IAction {
    fun id(): String?

    fun actionExecutor(): String?

    fun entityId(): String?

    fun executorProperty(): Map<String, Any>?

    fun extraProperty(): Map<String, Any>?
}
