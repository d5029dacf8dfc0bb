/*
 * Wraps a single string-keyed map of FloorDetails and implements Serializable.
 */
package com.privelor.auradatabase.models

import java.util.HashMap
import java.io.Serializable

data class FloorPlan(
    val floor: HashMap<String, FloorDetails>,
) : Serializable
