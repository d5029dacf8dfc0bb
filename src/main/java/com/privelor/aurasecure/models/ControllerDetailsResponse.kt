/*
 * Carries a numeric status, its status_msg text and a success flag.
 */
package com.privelor.aurasecure.models

data class ControllerDetailsResponse(val status: Int, val status_msg: String, val success: Boolean)
