/*
 * Click callback that carries a floor name, a room name and a list position.
 */
package com.privelor.aurasecure.interfaces

interface FloorRoomInterface {
    fun clickInterface(floorName:String,roomName:String,position:Int)
}
