/*
 * Single-method callback that passes an integer device ID to its implementer.
 */
package com.privelor.aurasecure.interfaces

interface OnChangeActionInterface {
    fun clickActionInterface(deviceID: Int)
}
