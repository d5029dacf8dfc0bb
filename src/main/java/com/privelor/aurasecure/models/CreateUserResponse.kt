/*
 * Carries a boolean status, a message and an integer extension_id.
 */
package com.privelor.aurasecure.models

data class CreateUserResponse(val status: Boolean, val message: String,
                              val extension_id: Int)
