/*
 * Click callback that reports only an integer position to its implementer.
 */
package com.privelor.aurasecure.interfaces

interface OnFanEnumListener {
    fun enumClickInterface(position: Int)
}
