/*
 * Summarizes a scene by its sid, its name and a favourites flag.
 */
package com.privelor.aurasecure.models

data class ScenesListModel(
    val sid:String,
    val sceneName:String,
    val favourites:Boolean
)
