/*
 * Callback that reports an item position together with its scene type string.
 */
package com.privelor.aurasecure.interfaces

interface DeleteInterface {
    fun deleteClickInterface(position: Int, sceneType: String)
}
