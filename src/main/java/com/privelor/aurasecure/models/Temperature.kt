/*
 * Holds units, min and max, all as non-null strings.
 */
package com.privelor.aurasecure.models

data class Temperature(
    val units: String,
    val min: String,
    val max: String
)
