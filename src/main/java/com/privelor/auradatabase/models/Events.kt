/*
 * Holds string-keyed, nullable TuyaSchemaModel entries in dpID for one deviceID, plus an optional
 * url and extension.
 */
package com.privelor.auradatabase.models

import java.util.HashMap
import java.io.Serializable

data class Events(
    val dpID: HashMap<String, TuyaSchemaModel?>,
    val deviceID: String,
    val url: String?,
    val extension: String?
) : Serializable
