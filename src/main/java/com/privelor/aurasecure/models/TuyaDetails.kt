/*
 * Pairs a home id with a home name, both non-null strings.
 */
package com.privelor.aurasecure.models

data class TuyaDetails(
    val home_id: String,
    val home_name: String
)
