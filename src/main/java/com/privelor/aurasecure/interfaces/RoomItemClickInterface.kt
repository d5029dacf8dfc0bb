/*
 * Room click callback that passes the floor and room names along with a list of EndpointsVal.
 */
package com.privelor.aurasecure.interfaces

import com.privelor.auradatabase.models.EndpointsVal

interface RoomItemClickInterface {
    fun clickInterface(floorName: String, roomName: String, endpoints: ArrayList<EndpointsVal>)
}
