/*
 * Immutable pair of time and day, both held as plain strings with no parsing.
 */
package com.privelor.aurasecure.models

data class ConditionMetModel(
        val time: String,
        val day: String
)
