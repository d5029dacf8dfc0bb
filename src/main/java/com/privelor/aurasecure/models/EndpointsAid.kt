/*
 * Describes one endpoint as Jackson reads it, skipping unknown JSON properties, and it can be
 * Java-serialized.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Because capabilities is an array, the generated equals and hashCode compare it by reference, not
 * by contents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EndpointsAid(
    val capabilities: Array<String>,
    val `class`: String,
    val floor: String,
    val id: String,
    val manufacturer: String,
    val master: String,
    val model: String,
    val name: String,
    val owner: String,
    val permissions: Int,
    val properties: Properties,
    val roomname: String,
    val type: String
) : Serializable
