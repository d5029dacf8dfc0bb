/*
 * Groups six string state values; any of them may be null.
 */
package com.privelor.aurasecure.models

data class StateValues(
    val power: String?,
    val level:  String?,
    val white_tuning: String?,
    val curatain:  String?,
    val rgb: String?,
    val enum: String?
)
