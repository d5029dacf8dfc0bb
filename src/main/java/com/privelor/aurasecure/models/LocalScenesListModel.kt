/*
 * Immutable scene list entry; floor is held as text, not a number.
 */
package com.privelor.aurasecure.models

data class LocalScenesListModel(
    val sid: String,
    val sceneName: String,
    val floor: String,
    val roomname: String
)
