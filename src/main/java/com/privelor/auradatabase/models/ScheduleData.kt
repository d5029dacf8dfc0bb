/*
 * Schedule time as hour and minute strings, with optional day, weekday and month lists.
 */
package com.privelor.auradatabase.models

data class ScheduleData(
    @get:JvmName("getClass_2")
    val `class`: String,
    val hour: String,
    val minute: String,
    val days:  Array<String>?,
    val weekDays:  Array<String>?,
    val months:  Array<String>?
)
