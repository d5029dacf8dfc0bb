/*
 * getByValue maps a rule genre to its kind: 1 gives SCENE_TYPE_MANUAL, 2 gives
 * SCENE_TYPE_AUTOMATION, and 3 or null give null.
 */
package com.calverex.smart.scene.model.constant

/**
 * A scene's kind by its rule genre: run by hand, or an automation run by its conditions.
 */
enum class SceneType(val value: Int) {
    SCENE_TYPE_MANUAL(1),
    SCENE_TYPE_AUTOMATION(2);

    companion object {
        /** The kind of a rule genre; null when the genre is unset or unknown. */
        @JvmStatic
        fun getByValue(value: Int?): SceneType? = values().firstOrNull { it.value == value }
    }
}
