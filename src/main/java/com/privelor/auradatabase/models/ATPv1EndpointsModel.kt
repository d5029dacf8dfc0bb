/*
 * Immutable, Serializable record of an endpoint: identity, room and floor, maker and model, owner,
 * an integer permission value, a capability list, and optional nested properties.
 */
package com.privelor.auradatabase.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class ATPv1EndpointsModel(
    val id: String,
    val name: String,
    val roomname: String,
    val floor: String,
    val manufacturer: String,
    val master: String,
    val model: String,
    val type: String,
    val owner: String,
    val permissions: Int,
    val capabilities: Array<String?>,
    @get:JsonProperty("properties")
    val properties: PropertiesX?
) : Serializable
