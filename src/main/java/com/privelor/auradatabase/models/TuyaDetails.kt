/*
 * Home id and name, both nullable strings, so either may be absent.
 */
package com.privelor.auradatabase.models

data class TuyaDetails(
    val home_id: String?,
    val home_name: String?
)
