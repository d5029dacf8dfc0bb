/*
 * Pairs a success flag with the status message of a response.
 */
package com.privelor.aurasecure.models

data class AWSResponse(
        val status: Boolean, val status_message: String
)
