/*
 * Callback that carries a position and a scene type string so a scene can be executed.
 */
package com.privelor.aurasecure.interfaces

interface SceneExecuteListener {
    fun executeScene(position: Int,sceneType: String)
}
