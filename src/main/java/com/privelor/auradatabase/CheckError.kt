/*
 * Pairs an error text with a value; both are private, so only the generated equals, hashCode and
 * toString expose them.
 */
package com.privelor.auradatabase

data class CheckError(private val error: String, private val value: String)
