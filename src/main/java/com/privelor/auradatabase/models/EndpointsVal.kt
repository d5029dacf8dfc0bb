package com.privelor.auradatabase.models

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JSON key is the Kotlin keyword class, so the property needs backticks, and the annotation
 * pins its serialized name to class.
 */
data class EndpointsVal(
    val capabilities: List<String>,
    @JsonProperty("class")
    val `class`: String?,
    val floor: String,
    val id: String,
    val manufacturer: String,
    val master: String,
    val model: String,
    val name: String,
    val owner: String,
    val permissions: Int,
    @JsonProperty("properties")
    val properties: PropertiesX,
    val roomname: String,
    val type: String
)
