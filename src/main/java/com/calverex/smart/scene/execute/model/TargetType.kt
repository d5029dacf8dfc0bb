/*
 * Each constant carries its string in value, and TARGET_INFRARE's value is "infrared", so match
 * strings against value, not the constant's name.
 */
package com.calverex.smart.scene.execute.model

/** What an action was published to, as the execution analysis names it. */
enum class TargetType(val value: String) {
    TARGET_GATEWAY("gateway"),
    TARGET_GROUP("group"),
    TARGET_DEVICE("device"),
    TARGET_INFRARE("infrared"),
    TARGET_CLOUD_SCENE("cloudScene")
}
