package com.privelor.aurasecure.models

import java.util.HashMap

/**
 * Backticks let the names `class` and `slave-addresses` be used, though one is a keyword and one
 * has a hyphen.
 */
data class ATPv1ControllersVal(val `class`: String, val id: String, val manufacturer: String, val model: String, val properties: ATPv1Properties, val protocol: String, val `slave-addresses`: HashMap<String, Int>)
