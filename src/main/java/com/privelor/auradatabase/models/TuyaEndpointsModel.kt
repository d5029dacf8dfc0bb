/*
 * Describes an appliance endpoint whose equals and hashCode cover every constructor field,
 * comparing and hashing capabilities by array content. properties is compared through the equals
 * and hashCode of Events.
 */
package com.privelor.auradatabase.models

data class TuyaEndpointsModel(
    val applianceId:String,
    val name:String,
    val roomname:String,
    val floor:String,
    val manufacturer:String,
    val model:String,
    val type:String,
    val owner:String,
    val permissions:Int,
    val capabilities:Array<String>,
    val properties: Events
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TuyaEndpointsModel

        if (applianceId != other.applianceId) return false
        if (name != other.name) return false
        if (roomname != other.roomname) return false
        if (floor != other.floor) return false
        if (manufacturer != other.manufacturer) return false
        if (model != other.model) return false
        if (type != other.type) return false
        if (owner != other.owner) return false
        if (permissions != other.permissions) return false
        // Element order matters, so the same strings in a different order make two endpoints
        // unequal.
        if (!capabilities.contentEquals(other.capabilities)) return false
        if (properties != other.properties) return false

        return true
    }

    override fun hashCode(): Int {
        // Builds the hash by folding in each field in declaration order as result = 31 * result +
        // fieldHash.
        var result = applianceId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + roomname.hashCode()
        result = 31 * result + floor.hashCode()
        result = 31 * result + manufacturer.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + owner.hashCode()
        // permissions is already an Int and is added directly; for example, a running result of 7
        // with permissions 3 gives 31*7+3 = 220.
        result = 31 * result + permissions
        result = 31 * result + capabilities.contentHashCode()
        result = 31 * result + properties.hashCode()
        return result
    }
}
