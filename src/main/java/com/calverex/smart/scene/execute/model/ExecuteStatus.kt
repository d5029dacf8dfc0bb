/*
 * Four outcomes compared by identity; the constants carry no code or message of their own.
 */
package com.calverex.smart.scene.execute.model

/** How the start of a scene's run went. */
enum class ExecuteStatus {
    EXECUTE_SUCCESS,
    EXECUTE_FAILURE,
    EXECUTE_ALL_OFFLINE,
    EXECUTE_ALL_REMOVE
}
