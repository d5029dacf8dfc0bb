package com.privelor.auradatabase.models

/**
 * One room of a floor plan, as stored under floor.<n>.rooms.<m>.
 */
data class RoomDetails(
    val name: String
)
