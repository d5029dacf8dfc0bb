/*
 * Holds the bounds, scale, step, type and allowed range of a schema property and is Serializable.
 * equals and hashCode leave out unit and compare range by content, so they stay consistent with
 * each other.
 */
package com.privelor.auradatabase.models

import java.io.Serializable

data class TuyaSchemaProperty(
    val min:Int,
    val max:Int,
    val scale:Int,
    val step:Int,
    val unit:String,
    val type:String,
    val range:Array<String>,
) : Serializable {
    // unit is not part of the comparison
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TuyaSchemaProperty

        if (min != other.min) return false
        if (max != other.max) return false
        if (scale != other.scale) return false
        if (step != other.step) return false
        if (type != other.type) return false
        if (!range.contentEquals(other.range)) return false

        return true
    }

    override fun hashCode(): Int {
        // Seeds the hash with min and folds in the other fields; with min 0 and max 100 the next
        // step gives 31*0+100 = 100.
        var result = min
        result = 31 * result + max
        result = 31 * result + scale
        result = 31 * result + step
        result = 31 * result + type.hashCode()
        // contentHashCode gives equal-content range arrays the same hash, in line with
        // contentEquals in equals.
        result = 31 * result + range.contentHashCode()
        return result
    }
}
