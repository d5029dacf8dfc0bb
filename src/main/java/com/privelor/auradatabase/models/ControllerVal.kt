package com.privelor.auradatabase.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Backticks let the property name match the key class, a Kotlin keyword; the hyphenated key
 * slave-addresses is read into slave_addresses, the name its callers use.
 */
data class ControllerVal(
    val `class`: String,
    val id: String,
    val manufacturer: String,
    val model: String,
    val properties: Properties,
    val protocol: String,
    @SerializedName("slave-addresses") val slave_addresses: HashMap<String,Int>
) : Serializable
