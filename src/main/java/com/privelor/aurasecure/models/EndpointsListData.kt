/*
 * Holds the display fields of one listed endpoint, including error text.
 */
package com.privelor.aurasecure.models

data class EndpointsListData(
    val floor: String,
    val room: String,
    val deviceName: String,
    val deviceType: String,
    val error : String
)
