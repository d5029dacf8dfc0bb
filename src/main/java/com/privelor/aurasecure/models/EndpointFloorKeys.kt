/*
 * Pairs a floor key with a room key as one value.
 */
package com.privelor.aurasecure.models

data class EndpointFloorKeys(
    val floorKey: String,
    val roomKey: String
)
