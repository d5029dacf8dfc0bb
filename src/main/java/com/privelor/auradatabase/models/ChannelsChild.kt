/*
 * Holds one channel entry as a serializable value, and Jackson writes the annotated getters under
 * the snake_case keys. equals and hashCode are overridden together, so two instances whose arrays
 * hold the same strings compare equal and hash alike. The generated data-class versions would
 * compare arrays by reference instead.
 */
package com.privelor.auradatabase.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class ChannelsChild(
    @get:JsonProperty("tuya_id")
    val tuya_id: String,
    val capabilities: Array<String>,
    @get:JsonProperty("tuya_cap")
    val tuya_cap: Array<String>,
    @get:JsonProperty("tuya_local_key")
    val tuya_local_key: String,
    @get:JsonProperty("aid")
    val aid: String,
    val cid: String,
    val protocol: String,
    val tuya_name: String,
) : Serializable {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives a null class here, so the method returns false; subclasses never
        // match either.
        if (javaClass != other?.javaClass) return false

        other as ChannelsChild

        if (tuya_id != other.tuya_id) return false
        // Matches only when both arrays have the same strings in the same order, so reordered
        // capabilities are unequal.
        if (!capabilities.contentEquals(other.capabilities)) return false
        if (!tuya_cap.contentEquals(other.tuya_cap)) return false
        if (tuya_local_key != other.tuya_local_key) return false
        if (aid != other.aid) return false
        if (cid != other.cid) return false
        if (protocol != other.protocol) return false
        if (tuya_name != other.tuya_name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tuya_id.hashCode()
        // Fields are mixed in the same set as equals, each multiplied by 31, so equal objects
        // always give equal hashes.
        result = 31 * result + capabilities.contentHashCode()
        result = 31 * result + tuya_cap.contentHashCode()
        result = 31 * result + tuya_local_key.hashCode()
        result = 31 * result + aid.hashCode()
        result = 31 * result + cid.hashCode()
        result = 31 * result + protocol.hashCode()
        result = 31 * result + tuya_name.hashCode()
        return result
    }
}
