/*
 * Immutable record of one appliance's name, type, aid, floor and room.
 */
package com.privelor.aurasecure.models

data class FavouriteAppliances(
    val deviceName: String,
    val deviceType: String,
    val aid: String,
    val floorName: String,
    val roomName: String){
}
