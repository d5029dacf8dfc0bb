/*
 * One location's name and id; its tuya and wifi parts may be null.
 */
package com.privelor.aurasecure.models

data class LocationDetails(
        val location_name: String,
        val location_id:String,
        val tuya: TuyaDetails?,
        val wifi: WifiDetails?
)
