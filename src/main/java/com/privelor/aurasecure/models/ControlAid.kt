/*
 * One control entry: a function name and its value, both kept as strings.
 */
package com.privelor.aurasecure.models

data class ControlAid(
        val function: String,
        val value: String
)
