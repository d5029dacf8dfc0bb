/*
 * Immutable record of ControlCommand entries plus id, location and name strings.
 */
package com.privelor.aurasecure.models

data class Global(
    val control_commands: List<ControlCommand>,
    val id: String,
    val location: String,
    val name: String
)
