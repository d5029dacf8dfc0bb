package com.privelor.auradatabase.models

import com.google.gson.annotations.SerializedName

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
    @SerializedName("slave-addresses") val slave_addresses: HashMap<String,Int>
)
