/*
 * Serializable snapshot of one database. It holds controllers and endpoints keyed by string, plus
 * a floor plan and identifiers. Only emacid's getter has a Jackson name.
 */
package com.privelor.auradatabase.models

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

data class DB(
    @get:JsonProperty("emacid")
    val emacid : String?,
    val devicename: String?,
    val version : String?,
    val controllers : HashMap<String, ControllerVal>,
    val lastId: Int,
    val schema : String?,
    val wmacid : String?,
    val location: String?,
    val floorplan :FloorPlan,
    val controller_id: String?,
    val endpoints: HashMap<String, EndpointsVal>,
    val macid: String?

): Serializable
