/*
 * Couples a module name with its Payload; backticks allow the hyphen in the property name.
 */
package com.privelor.aurasecure.models

data class Config(
    val `module-name`: String,
    val payload: Payload
)
