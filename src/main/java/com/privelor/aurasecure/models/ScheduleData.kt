package com.privelor.aurasecure.models

/**
 * Backticks let the keyword class serve as a property name. The arrays compare by reference in
 * equals and hashCode, not by contents.
 */
data class ScheduleData(
    val `class`: String,
    val hour: String,
    val minute: String,
    val days: Array<String>?,
    val weekDays: Array<String>?,
    val months: Array<String>?
)
