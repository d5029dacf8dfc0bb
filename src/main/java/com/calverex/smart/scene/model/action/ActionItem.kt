/*
 * Holds an action's icon and name resource ids, its type and manual flag, plus a mutable disable
 * flag.
 */
package com.calverex.smart.scene.model.action

data class ActionItem(
    val actionIcon: Int,
    val actionName: Int,
    val actionType: String,
    val isManual: Boolean = false
) {

    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var disable = false

    constructor(
        actionIcon: Int,
        actionName: Int,
        actionType: String,
        isManual: Boolean = false,
        disable: Boolean = false
    ) : this(
        actionIcon = actionIcon,
        actionName = actionName,
        actionType = actionType,
        isManual = isManual,
    ) {
        this.disable = disable
    }
}
