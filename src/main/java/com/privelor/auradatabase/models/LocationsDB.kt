/*
 * Keys LocationDetails by string, tagged with an id and a Long timestamp; unlike the floor models,
 * it is not Serializable.
 */
package com.privelor.auradatabase.models

import java.util.HashMap

data class LocationsDB(
    val locations: HashMap<String, LocationDetails>,
    val id: String,
    val timestamp: Long
)
