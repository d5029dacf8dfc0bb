/*
 * Single-method callback that hands its implementer an item position and a type string.
 */
package com.privelor.aurasecure.interfaces

interface AcEnumInterface {
    fun enumClickInterface(position: Int, type: String)
}
