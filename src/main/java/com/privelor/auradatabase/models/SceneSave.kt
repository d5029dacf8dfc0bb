/*
 * Mutable record of a position and a save flag, editable in place.
 */
package com.privelor.auradatabase.models

data class SceneSave(
    var pos: Int,
    var save: Boolean
)
