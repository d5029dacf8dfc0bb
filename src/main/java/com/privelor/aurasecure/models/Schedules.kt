/*
 * Describes a named schedule at a location with an active flag, its time, repeat settings and
 * reactions.
 */
package com.privelor.aurasecure.models

data class Schedules(
    val id : String,
    val type : String,
    val name:String,
    val location : String,
    val active : Boolean,
    val time : TimeData,
    val repeat : RepeatData,
    val reactions : Reaction,
)
