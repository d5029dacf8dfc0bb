package com.privelor.auradatabase.models

/**
 * Backticks let the property names match keys that are a Kotlin keyword or contain a hyphen.
 */
data class ControllerVal(
    val `class`: String,
    val id: String,
    val manufacturer: String,
    val model: String,
    val properties: Properties,
    val protocol: String,
    val `slave-addresses`: HashMap<String,Int>
)
