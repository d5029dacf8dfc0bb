/*
 * Wraps a response in which the "add-appliance" JSON key fills add_appliance, alongside a status
 * code, a message and a success flag.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonProperty

data class ResponseModel(
    @JsonProperty("add-appliance") var add_appliance: ResponseAddAppliance,
    var status_msg: String,
    var success: Boolean,
    var status: Int
)
