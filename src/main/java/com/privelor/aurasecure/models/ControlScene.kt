/*
 * Immutable value holding a name, a function and a value, all strings.
 */
package com.privelor.aurasecure.models

data class ControlScene(val name: String, val function: String, val value: String)
