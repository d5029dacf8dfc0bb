/*
 * Holds one Tuya device's descriptive fields and rewrites equality and hashing so that the
 * capabilities array is compared by content rather than by reference. equals and hashCode use the
 * same set of fields, so equal objects always hash alike. toString falls back to Any's default
 * form.
 */
package com.privelor.auradatabase.models

data class TuyaDetailsModel(
    val manufacturer: String,
    val model:String,
    val protocol:String,
    val floor:Int,
    val room:String,
    val device_type:String,
    val device_name:String,
    val capabilities:Array<String>,
    val tuya_id:String,
    val tuya_load_key:String,
    val tuya_name:String,
    val tuya_cap:Array<String>,
    val channelId:ArrayList<String?>,
) {
    // tuya_cap and channelId are not part of the comparison
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check ensures the cast below cannot fail.
        if (javaClass != other?.javaClass) return false

        other as TuyaDetailsModel

        if (manufacturer != other.manufacturer) return false
        if (model != other.model) return false
        if (protocol != other.protocol) return false
        if (floor != other.floor) return false
        if (room != other.room) return false
        if (device_type != other.device_type) return false
        if (device_name != other.device_name) return false
        // Arrays compared with != use reference equality, so contentEquals is needed for two
        // separate arrays holding the same strings in the same order to match.
        if (!capabilities.contentEquals(other.capabilities)) return false
        if (tuya_id != other.tuya_id) return false
        if (tuya_load_key != other.tuya_load_key) return false
        if (tuya_name != other.tuya_name) return false

        return true
    }

    override fun hashCode(): Int {
        // Ten scalar fields are hashed together through a List, multiplied by 31, and the content
        // hash of capabilities is added; this matches the fields equals checks.
        return 31 * listOf(manufacturer, model, protocol, floor, room, device_type, device_name, tuya_id, tuya_load_key, tuya_name).hashCode() + capabilities.contentHashCode()
    }

    override fun toString(): String {
        // Calls Any.toString, which replaces the generated data-class text with the class name and
        // a hash code.
        return super.toString()
    }
}
