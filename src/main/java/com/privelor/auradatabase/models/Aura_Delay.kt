/*
 * Delay held as strings: units and value, optional hours and mins, and a required secs.
 */
package com.privelor.auradatabase.models

data class Aura_Delay (
        val units: String,
        val value: String,
        val hours: String?,
        val mins: String?,
        val secs: String
)
