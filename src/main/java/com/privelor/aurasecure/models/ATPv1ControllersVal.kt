package com.privelor.aurasecure.models

import com.google.gson.annotations.SerializedName
import java.util.HashMap

/**
 * Backticks let the names `class` and `slave-addresses` be used, though one is a keyword and one
 * has a hyphen.
 */
data class ATPv1ControllersVal(val `class`: String, val id: String, val manufacturer: String, val model: String, val properties: ATPv1Properties, val protocol: String, @SerializedName("slave-addresses") val slave_addresses: HashMap<String, Int>)
