/*
 * Describes one device as a whole: its identifiers, name, version, schema and location are
 * nullable strings. Its controller and endpoint maps are keyed by string and, with the floor plan
 * and lastId, are non-null.
 */
package com.privelor.aurasecure.models

import com.privelor.auradatabase.models.ATPv1EndpointsModel
import com.privelor.auradatabase.models.FloorPlan
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.util.HashMap

/**
 * Only the emacid getter carries an explicit Jackson property name.
 */
data class ATPv1DB(@get:JsonProperty("emacid")
                   val emacid: String?,
                   val devicename: String?,
                   val version: String?,
                   val controllers: HashMap<String, ATPv1ControllersVal>,
                   val lastId: Int,
                   val schema: String?,
                   val wmacid: String?,
                   val location: String?,
                   val floorplan: FloorPlan,
                   val controller_id: String?,
                   val endpoints: HashMap<String, ATPv1EndpointsModel>,
                   val macid: String?) : Serializable
