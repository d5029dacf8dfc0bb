/*
 * Carries an endpoint's descriptive fields and a url, and equality compares capabilities by array
 * reference.
 */
package com.privelor.aurasecure.models

data class EndpointsModel(
    val name: String,
    val roomname: String,
    val floor: String,
    val manufacturer: String,
    val model: String,
    val type: String,
    val owner: String,
    val permissions: Int,
    val url: String,
    val capabilities: Array<String>,
)
