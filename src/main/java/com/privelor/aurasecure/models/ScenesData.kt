/*
 * Pairs an actionType string with nullable action, appliance-control, schedule and delay payloads.
 */
package com.privelor.aurasecure.models

data class ScenesData(
    val actionType:String,
    val auraAction: Aura_Action?,
    val auraAppliancecontrol: Aura_ApplianceControl?,
    val schedule: ScheduleData?,
    val auraDelay: Aura_Delay?
)
