package com.privelor.aurasecure.ui.fragments

/**
 * The floor and room ids of the location's floor plan that a controller's floor and room map to
 * (KnxSaveDevice, KnxSummary and AddAuraController name it without an import).
 */
data class AtpFloorPlan(val floor_id: String, val room_id: String)
