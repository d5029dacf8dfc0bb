/*
 * A reaction as a list of ControlCommand entries, in list order.
 */
package com.privelor.aurasecure.models

data class Reaction(
        val control_commands: List<ControlCommand>
)
