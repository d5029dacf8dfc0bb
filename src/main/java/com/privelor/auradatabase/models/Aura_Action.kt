/*
 * Immutable action that names a function with a required value and an optional second value_.
 */
package com.privelor.auradatabase.models

data class Aura_Action (
        val function: String,
        val value: String,
        val value_: String?)
