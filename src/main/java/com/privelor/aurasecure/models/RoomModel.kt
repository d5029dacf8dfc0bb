/*
 * Groups a room's name and id with its list of endpoints.
 */
package com.privelor.aurasecure.models

import com.privelor.auradatabase.models.EndpointsVal

data class RoomModel(
    val roomName:String,
    val roomId:String,
    val endpoints:ArrayList<EndpointsVal>
)
