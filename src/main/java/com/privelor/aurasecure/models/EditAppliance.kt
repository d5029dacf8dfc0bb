/*
 * Wraps a single ConfigX value under the property name config.
 */
package com.privelor.aurasecure.models

data class EditAppliance(val config: ConfigX)
