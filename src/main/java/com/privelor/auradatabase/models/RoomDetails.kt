package com.privelor.auradatabase.models

import java.io.Serializable

/**
 * One room of a floor plan, as stored under floor.<n>.rooms.<m>.
 */
data class RoomDetails(
    val name: String
) : Serializable
