/*
 * Pairs an integer img value with a name for one selectable protocol.
 */
package com.privelor.aurasecure.models

data class SelectProtocolModel(var img : Int , var name : String)
