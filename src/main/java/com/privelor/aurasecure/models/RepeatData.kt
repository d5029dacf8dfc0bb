/*
 * Repeat rule: backticks let a field use the keyword class, plus weekday, day and month string
 * lists.
 */
package com.privelor.aurasecure.models

data class RepeatData(
    val `class`: String,
    val weekdays: List<String>,
    val days: List<String>,
    val months: List<String>
)
