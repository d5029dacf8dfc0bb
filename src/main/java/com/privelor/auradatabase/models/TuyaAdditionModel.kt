/*
 * Describes a device addition holding array fields, so equality and hashing are overridden to
 * compare array contents instead of array references.
 */
package com.privelor.auradatabase.models

data class TuyaAdditionModel(
    val deviceNodes: Array<String>,
    val deviceCategory: Array<String>,
    val capabilities: Array<String>,
    val dpId:  ArrayList<HashMap<String, TuyaSchemaModel>>,
    val deviceType: String
) {
    // deviceType is not part of equality or the hash code.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TuyaAdditionModel

        // contentEquals compares arrays element by element; plain == on arrays would compare
        // references only.
        if (!deviceNodes.contentEquals(other.deviceNodes)) return false
        if (!deviceCategory.contentEquals(other.deviceCategory)) return false
        if (!capabilities.contentEquals(other.capabilities)) return false
        // dpId is an ArrayList, whose equals already compares elements, here maps compared by
        // their entries.
        if (dpId != other.dpId) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the same fields as equals with multiplier 31, so objects that are equal always get
        // equal hash codes.
        var result = deviceNodes.contentHashCode()
        result = 31 * result + deviceCategory.contentHashCode()
        result = 31 * result + capabilities.contentHashCode()
        result = 31 * result + dpId.hashCode()
        return result
    }
}
