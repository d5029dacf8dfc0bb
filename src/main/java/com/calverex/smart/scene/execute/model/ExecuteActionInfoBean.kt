/*
 * A plain mutable holder: target, status and protocol all start null until something assigns them.
 */
package com.calverex.smart.scene.execute.model

/** How an action was published: its target kind, the publish status and the protocol. */
class ExecuteActionInfoBean {
    var target: String? = null
    var status: Int? = null
    var protocol: String? = null
}
