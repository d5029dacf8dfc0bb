/*
 * Jackson maps the endpoints JSON key to a nullable map of ResponseDynamicAids, defaulting to
 * null.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.util.HashMap

data class ResponseAddAppliance(
              @JsonProperty("endpoints")
        var endpoints:HashMap<String,ResponseDynamicAids>? = null
)
