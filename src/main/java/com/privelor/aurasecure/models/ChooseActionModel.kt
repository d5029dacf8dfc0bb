/*
 * Pairs an integer image value with a name; both fields are mutable.
 */
package com.privelor.aurasecure.models

data class ChooseActionModel(
    var img: Int,
    var name: String
)
