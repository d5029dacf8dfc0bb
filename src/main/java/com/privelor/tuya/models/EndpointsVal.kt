/*
 * Describes one endpoint by identity, location, ownership and capabilities, with a nested
 * PropertiesX that holds device events.
 */
package com.privelor.tuya.models

import com.fasterxml.jackson.annotation.JsonProperty

data class EndpointsVal(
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
    @get:JsonProperty("properties")val properties: PropertiesX,
    val roomname: String,
    val type: String) {

}
