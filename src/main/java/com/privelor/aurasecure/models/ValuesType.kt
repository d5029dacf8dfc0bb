/*
 * Holds a unit, minimum, maximum, scale and step, all kept private.
 */
package com.privelor.aurasecure.models

data class ValuesType(
    private val unit: String,
    private val min: Int,
    private val max: Int,
    private val scale: Int,
    private val step: Int
) {
}
