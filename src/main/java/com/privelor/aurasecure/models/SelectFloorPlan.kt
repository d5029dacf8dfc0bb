/*
 * Pairs a floor map with a room map, both mutable string-to-string HashMaps.
 */
package com.privelor.aurasecure.models

data class SelectFloorPlan(
    var floor: HashMap<String,String>,
    var room: HashMap<String,String>
)
