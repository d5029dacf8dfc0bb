/*
 * Names a floor and keys its RoomDetails by string; implements Serializable.
 */
package com.privelor.auradatabase.models

import java.util.HashMap
import java.io.Serializable

data class FloorDetails(
    val name: String ,
    val rooms: HashMap<String, RoomDetails> ,
) : Serializable
