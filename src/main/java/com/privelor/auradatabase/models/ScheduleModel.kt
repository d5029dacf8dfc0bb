package com.privelor.auradatabase.models

/**
 * One selectable day of a schedule, for example id "1" with name "Mon".
 */
data class ScheduleModel(
    val id: String,
    val name: String
)
