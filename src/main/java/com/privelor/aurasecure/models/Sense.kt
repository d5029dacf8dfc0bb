/*
 * Groups a sense's id, name and location with its list of actions and its reactions.
 */
package com.privelor.aurasecure.models

data class Sense(
    val actions : List<Action>,
    val id : String,
    val location : String,
    val name : String,
    val reactions: Reaction,
)
