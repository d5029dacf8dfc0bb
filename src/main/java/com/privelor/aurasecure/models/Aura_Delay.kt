/*
 * Immutable delay whose units, value and secs are required, while hours and mins may be null.
 */
package com.privelor.aurasecure.models

data class Aura_Delay(val units : String, val value: String,  val hours : String?,
                      val mins: String?, val secs : String)
