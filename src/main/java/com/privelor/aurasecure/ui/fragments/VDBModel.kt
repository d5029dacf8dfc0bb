/*
 * Immutable data holder for one device's descriptive fields; because capabilities is an Array, the
 * generated equals compares that field by reference.
 */
package com.privelor.aurasecure.ui.fragments

data class VDBModel(
    val name: String,
    val roomname: String,
    val floor: String,
    val manufacturer: String,
    val model: String,
    val type: String,
    val owner: String,
    val permissions: Int,
    val extension:String,
    val capabilities: Array<String>
)
