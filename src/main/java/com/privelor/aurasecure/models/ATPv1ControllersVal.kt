package com.privelor.aurasecure.models

import com.google.gson.annotations.SerializedName
import java.util.HashMap
import java.io.Serializable

/**
 * Backticks let the name `class` be used, though it is a keyword; the hyphenated key
 * slave-addresses is read into slave_addresses, the name its callers use.
 */
data class ATPv1ControllersVal(val `class`: String, val id: String, val manufacturer: String, val model: String, val properties: ATPv1Properties, val protocol: String, @SerializedName("slave-addresses") val slave_addresses: HashMap<String, Int>) : Serializable
