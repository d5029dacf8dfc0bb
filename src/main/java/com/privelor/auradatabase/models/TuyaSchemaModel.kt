package com.privelor.auradatabase.models

/**
 * property is nullable, so a schema entry may carry no TuyaSchemaProperty.
 */
data class TuyaSchemaModel(
    val id:String,
    val code:String,
    val property:TuyaSchemaProperty?
)
