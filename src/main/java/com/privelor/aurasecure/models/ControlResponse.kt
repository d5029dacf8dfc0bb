/*
 * Holds a reply read by Jackson: an Appliances object, the macid, a success flag, a numeric status
 * and its status_msg text.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Unknown JSON keys are skipped instead of failing the read, and each getter is bound to the
 * snake_case key named in its annotation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ControlResponse(@get:JsonProperty("appliances") val appliances: Appliances,
                           @get:JsonProperty("macid") val macid: String,
                           @get:JsonProperty("success") val success: Boolean,
                           @get:JsonProperty("status") val status: Int,
                           @get:JsonProperty("status_msg") val status_msg: String) : Serializable
