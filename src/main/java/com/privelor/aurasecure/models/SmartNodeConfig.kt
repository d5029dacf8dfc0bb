/*
 * Carries a module name, bound by Jackson to JSON key "module-name", together with its
 * SmartNodePayload.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonProperty

data class SmartNodeConfig(@JsonProperty("module-name")var moduleName: String,
                           var payload: SmartNodePayload)
