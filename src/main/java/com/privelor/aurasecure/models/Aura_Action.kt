/*
 * Immutable function-and-value pair, plus a second value_ that may be null.
 */
package com.privelor.aurasecure.models

data class Aura_Action(
    val function: String
    ,val value: String
    ,val value_: String?
)
