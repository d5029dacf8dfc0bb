/*
 * Jackson maps module_name to the JSON key module-name, and payload nests a GetDocPayload.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonProperty

data class GetDocGeneral(
    val function: String,
    @JsonProperty("module-name")
    val module_name: String,
    val payload: GetDocPayload
)
