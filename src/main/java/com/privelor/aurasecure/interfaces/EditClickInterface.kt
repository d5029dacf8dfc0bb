/*
 * Scene callbacks: edit or remove a favourite by position and scene type, or add favourites given
 * as a set of strings.
 */
package com.privelor.aurasecure.interfaces

interface EditClickInterface {
    fun editClickInterface(position: Int, sceneType: String)
    fun removeFavourites(position: Int, sceneType: String)
    fun addFavourites(data: Set<String>)
}
