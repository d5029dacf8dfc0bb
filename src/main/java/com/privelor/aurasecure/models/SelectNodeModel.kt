/*
 * Pairs an integer img value with a name for one selectable node.
 */
package com.privelor.aurasecure.models

data class SelectNodeModel(var img : Int , var name : String)
