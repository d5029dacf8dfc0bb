/*
 * Holds one schedule's class, hour and minute as strings plus optional day, weekday and month
 * arrays; JSON key "class" fills class_2 under both Jackson and Gson.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName

data class ScheduleData(
    @JsonProperty("class")
    @SerializedName("class")
    val class_2: String,
    val hour: String,
    val minute: String,
    val days: Array<String>?,
    val weekDays: Array<String>?,
    val months: Array<String>?
)
