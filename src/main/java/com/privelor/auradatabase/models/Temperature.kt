/*
 * Serializable temperature range whose unit and bounds are all kept as strings.
 */
package com.privelor.auradatabase.models

import java.io.Serializable

data class Temperature(
    val units: String,
    val min: String,
    val max: String
) : Serializable
