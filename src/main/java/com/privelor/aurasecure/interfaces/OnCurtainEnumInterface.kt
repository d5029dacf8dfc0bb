/*
 * Single-method callback that passes one position index to whoever implements it.
 */
package com.privelor.aurasecure.interfaces

interface OnCurtainEnumInterface {
    fun enumInterface(position: Int)
}
