/*
 * Has the same two mutable fields as ChooseActionModel but is a separate type.
 */
package com.privelor.aurasecure.models

data class ChooseConditionModel(
    var img: Int,
    var name: String
)
