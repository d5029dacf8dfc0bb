/*
 * Serializable value pairing an Events object with a Temperature range.
 */
package com.privelor.auradatabase.models

import java.io.Serializable

data class PropertiesX(
    val events: Events,
    val temperature: Temperature
) : Serializable
