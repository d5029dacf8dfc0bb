/*
 * Holds one device's floor, room, identity, local key, type, error text, data-point schema map and
 * two capability lists.
 */
package com.privelor.tuya

import com.privelor.auradatabase.models.TuyaSchemaModel

data class TuyaDeviceData (
    val floor: String,
    val room: String,
    val deviceName: String,
    val deviceId: String,
    val localKey: String,
    val deviceType: String,
    val error: String,
    val dpId: HashMap<String, TuyaSchemaModel>,
    val capabilities: Array<String>,
    val tuya_cap: Array<String>
)
