/*
 * Immutable value holding a save string paired with an integer p.
 */
package com.privelor.auradatabase.models

data class SaveData(
    val save: String,
    val p:Int
)
