/*
 * Carries an operation, an integer extension_id, disname and new_password, all required.
 */
package com.privelor.aurasecure.models

data class UpdateExtension(
    val operation: String,
    val extension_id: Int,
    val disname: String,
    val new_password: String
)
