/*
 * Item click callback that reports the integer device ID of the clicked entry.
 */
package com.privelor.aurasecure.interfaces

interface OnItemClickInterface {
    fun clickInterface(deviceID: Int)
}
