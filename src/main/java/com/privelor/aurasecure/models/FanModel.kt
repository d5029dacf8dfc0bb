/*
 * Holds a name with a selection flag; both fields are var, so they can change in place.
 */
package com.privelor.aurasecure.models

data class FanModel(
    var name: String,
    var isSelected: Boolean
)
