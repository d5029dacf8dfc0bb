/*
 * Holds an hour and a minute, both as non-null strings.
 */
package com.privelor.aurasecure.models

data class TimeData(
    val minute:  String,
    val hour:  String
)
