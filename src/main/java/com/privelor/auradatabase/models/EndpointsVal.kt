package com.privelor.auradatabase.models

import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON key is the Kotlin keyword class, so the property is named class_2, and the annotations
 * pin its serialized name to class.
 */
data class EndpointsVal(
    val capabilities: List<String>,
    @JsonProperty("class")
    @SerializedName("class")
    val class_2: String?,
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
) : Serializable
