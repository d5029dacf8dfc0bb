/*
 * Response to a user update, with a status flag, message and secret.
 */
package com.privelor.aurasecure.models

data class UpdateUserResponse(
    val status: Boolean,
    val message: String,
    val secret: String,
) {
}
