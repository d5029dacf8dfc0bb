/*
 * Pairs a name with an isSelected flag, both changeable in place.
 */
package com.privelor.aurasecure.models

data class CurtainModel(var name: String, var isSelected: Boolean)
