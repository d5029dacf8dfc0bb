/*
 * Mutable status holder: a success flag, an Int status and a message.
 */
package com.privelor.aurasecure.models

data class Response(
    var success: Boolean,
    var status: Int,
    var status_msg: String
)
