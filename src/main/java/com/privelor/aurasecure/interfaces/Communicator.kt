/*
 * Callbacks for passing data between screens. Every method has an empty default body, so an
 * implementer overrides only the ones it needs.
 */
package com.privelor.aurasecure.interfaces

interface Communicator {
    fun passDataFrag(username: String, destination: String) {}
    fun passMail(mailid: String, des: String) {}
    fun passCode(code: String) {}
    fun passroom(id: Int, roomname: String, ep: ArrayList<String>) {
    }

    fun passRoomFloor(floor: String, room: String) {}
}
