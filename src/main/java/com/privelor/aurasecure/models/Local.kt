/*
 * Immutable record pairing an id, name and location with its control commands.
 */
package com.privelor.aurasecure.models

data class Local(
    val control_commands: List<ControlCommand>,
    val id: String,
    val location: String,
    val name: String
)
