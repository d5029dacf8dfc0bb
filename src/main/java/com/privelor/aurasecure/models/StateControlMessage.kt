/*
 * Carries a mutable HashMap from string keys to ControlAid values.
 */
package com.privelor.aurasecure.models

data class StateControlMessage(
    val state: HashMap<String, ControlAid>
)
