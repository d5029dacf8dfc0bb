/*
 * Pairs a Directive with a free-form payload map whose values may be of any type.
 */
package com.privelor.aurasecure.models

data class ControlCommand(
    val directive: Directive,
    val payload: HashMap<String, Any>
)
