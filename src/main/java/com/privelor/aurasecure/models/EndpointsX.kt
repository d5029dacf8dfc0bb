/*
 * Immutable data class grouping one endpoint's name, room, floor, manufacturer, type, owner,
 * permissions and capabilities.
 */
package com.privelor.aurasecure.models

data class EndpointsX(
    val name: String,
    val roomname: String,
    val floor: Int,
    val manufacturer: String,
    val type: String,
    val owner: String,
    val permissions: Int,
    val capabilities: List<String>
)
