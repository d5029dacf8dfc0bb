/*
 * One scene step: an action type string plus nullable payloads, any of which may be absent.
 */
package com.privelor.auradatabase.models

data class ScenesData(
    val actionType: String,
    val auraAction: Aura_Action?,
    val auraAppliancecontrol: Aura_ApplianceControl?,
    val schedule: ScheduleData?,
    val auraDelay: Aura_Delay?
)
