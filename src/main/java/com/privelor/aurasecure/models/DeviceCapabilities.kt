package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * A controller channel in the appliances document: the appliance on it and what it can do.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DeviceCapabilities(val aid: String?, val capabilities: Array<String>?) : Serializable
