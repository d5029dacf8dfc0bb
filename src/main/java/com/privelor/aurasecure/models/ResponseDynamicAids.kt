/*
 * Holds a response's capabilities list, read from the JSON key "capabilities", and null by
 * default.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonProperty

data class  ResponseDynamicAids(

    @JsonProperty("capabilities"             ) var capabilities             : ArrayList<String>?     = null
)
