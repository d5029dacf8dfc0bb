/*
 * Device properties that Jackson can decode and Java serialization can write; channels maps string
 * keys to DeviceCapabilities.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.util.HashMap
import java.io.Serializable

/**
 * Unknown JSON fields are skipped instead of failing the decode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Properties(
        val channels: HashMap<String, DeviceCapabilities>,
        val device_id: String,
        val token: String,
        val slave: String,
        val encryption_key: String,
        val nodes: Int,
        val ip: String,
        val extension: String,
        val url: String
) : Serializable
