/*
 * Pairs a location name and ID with optional TuyaDetails and WifiDetails, the latter imported from
 * another package.
 */
package com.privelor.auradatabase.models

import com.privelor.aurasecure.models.WifiDetails

data class LocationDetails(
    val location_name: String,
    val location_id: String,
    val tuya: TuyaDetails?,
    val wifi: WifiDetails?
)
