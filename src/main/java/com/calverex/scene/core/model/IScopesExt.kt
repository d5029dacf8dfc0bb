/*
 * ScopesAction implements this and leaves scopesExtBean to its subclasses.
 */
package com.calverex.scene.core.model

/**
 * A core rule or action widened by an extension bean of the app's scope.
 */
interface IScopesExt<T> {
    fun scopesExtBean(): T
}
