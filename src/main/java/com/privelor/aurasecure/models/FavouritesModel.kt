/*
 * Groups scene and appliance string lists with lastId, a Long timestamp and a location.
 */
package com.privelor.aurasecure.models

data class FavouritesModel(
    val scenes: ArrayList<String>,
    val appliances: ArrayList<String>,
    val lastId: Int,
    val timestamp: Long,
    val location: String
)
