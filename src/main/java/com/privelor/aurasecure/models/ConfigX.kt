/*
 * Wraps a single PayloadX and, unlike Config, carries no module name.
 */
package com.privelor.aurasecure.models

data class ConfigX(
    val payload: PayloadX
)
