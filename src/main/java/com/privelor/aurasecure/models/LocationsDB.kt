/*
 * Maps string keys to LocationDetails, with an id and a Long timestamp.
 */
package com.privelor.aurasecure.models

import java.util.HashMap

data class LocationsDB (
        val locations: HashMap<String, LocationDetails>,
        val id: String,
        val timestamp: Long
)
