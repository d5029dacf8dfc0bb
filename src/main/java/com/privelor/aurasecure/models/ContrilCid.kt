/*
 * Describes a device for Jackson, which ignores unknown JSON keys, and for Java serialization.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class ContrilCid(
    val `class`: String,
    val id: String,
    val manufacturer: String,
    val model: String,
    val properties: Properties,
    val protocol: String,
    val `slave-addresses`: HashMap<String, Int>
) : Serializable
