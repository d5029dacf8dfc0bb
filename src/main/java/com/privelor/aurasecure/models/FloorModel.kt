/*
 * One floor's name and id, with an ArrayList of RoomModel entries whose contents can change.
 */
package com.privelor.aurasecure.models

data class FloorModel(
    val floorName: String,
    val floorId: String,
    val rooms: ArrayList<RoomModel>
)
