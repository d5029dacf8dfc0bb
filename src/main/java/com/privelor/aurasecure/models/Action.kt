/*
 * Pairs a Directive with a payload map of string keys to untyped values.
 */
package com.privelor.aurasecure.models

import java.util.HashMap

data class Action(
        val directive: Directive,
        val payload: HashMap<String, Any>
)
