/*
 * Groups device nodes, categories, capabilities and a list of schema maps with a device type, and
 * overrides equality so the arrays compare by content.
 */
package com.privelor.tuya.models

import com.privelor.auradatabase.models.TuyaSchemaModel
import java.util.ArrayList
import java.util.HashMap

data class TuyaAdditionModel(val deviceNodes:Array<String>,val deviceCategory: Array<String>, val capabilities: Array<String>, val dpId: ArrayList<HashMap<String, TuyaSchemaModel>>, val deviceType:String) {
    // Arrays are compared by content; deviceType is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TuyaAdditionModel

        if (!deviceNodes.contentEquals(other.deviceNodes)) return false
        if (!deviceCategory.contentEquals(other.deviceCategory)) return false
        if (!capabilities.contentEquals(other.capabilities)) return false
        // dpId is a list, so != compares its maps element by element.
        if (dpId != other.dpId) return false

        return true
    }

    /**
     * Mixes the same four fields as equals with the 31 multiplier, so instances that are equal
     * also hash alike.
     */
    override fun hashCode(): Int {
        var result = deviceNodes.contentHashCode()
        result = 31 * result + deviceCategory.contentHashCode()
        result = 31 * result + capabilities.contentHashCode()
        result = 31 * result + dpId.hashCode()
        return result
    }
}
