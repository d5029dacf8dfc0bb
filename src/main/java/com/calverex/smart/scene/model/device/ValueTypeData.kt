/*
 * Numeric setting: mutable value, flagged operators, unit and range bounds.
 */
package com.calverex.smart.scene.model.device

data class ValueTypeData(
    var value:Int,
    val operators: List<Pair<String,Boolean>>,
    val unit:String,
    val min:Int,
    val scale:Int,
    val max:Int,
    val step:Int
)
