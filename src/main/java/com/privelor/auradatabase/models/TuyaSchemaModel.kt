/*
 * Links an id and code to an optional property, serializable.
 */
package com.privelor.auradatabase.models

import java.io.Serializable

data class TuyaSchemaModel(
    val id:String,
    val code:String,
    val property:TuyaSchemaProperty?
) : Serializable
