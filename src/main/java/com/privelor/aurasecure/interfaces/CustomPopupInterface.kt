/*
 * Popup callbacks: OK delivers a nullable floor, a room and a type string, and cancel delivers
 * nothing.
 */
package com.privelor.aurasecure.interfaces

interface CustomPopupInterface {
    fun okButtonClicked(floor: String?, room: String,type :String)
    fun cancelButtonClicked()
}
