/*
 * Holds an error code, a status message and a type, all as strings.
 */
package com.privelor.aurasecure.models

data class TuyaResponse(
    val error_code: String,
    val status_msg: String,
    val type: String
)
