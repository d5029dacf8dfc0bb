/*
 * Jackson maps the single add_appliance property to the JSON key add-appliance.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonProperty

data class SmartNodePayload(
    @JsonProperty("add-appliance")
    var add_appliance:Add_appliance
)
