/*
 * Two states, ENABLED or DISABLED, with no value attached for mapping.
 */
package com.calverex.smart.scene.model.constant

/**
 * A scene's status as a list of scenes shows it.
 */
enum class SceneStatusType {
    ENABLED,
    DISABLED
}
