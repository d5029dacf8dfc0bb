/*
 * Immutable control command whose function, value and value_ are required, with nullable units.
 */
package com.privelor.aurasecure.models

data class Aura_ApplianceControl(
    val function: String
    , val value: String
    , val value_: String

    , val units: String?
)
