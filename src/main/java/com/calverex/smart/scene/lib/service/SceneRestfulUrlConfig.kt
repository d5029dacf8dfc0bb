/*
 * Holds only getHomeSceneAllByType; first is the path, second the prefix in front of it.
 */
package com.calverex.smart.scene.lib.service

/**
 * The scene cloud's REST paths: each a path and the prefix it goes under.
 */
object SceneRestfulUrlConfig {
    val getHomeSceneAllByType = "rules/by-type" to "/v1.0/scene/"
}
