/*
 * Serializable record of one appliance, with its controllers and endpoints each held in a mutable
 * hash map keyed by string.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Jackson skips JSON properties that have no matching field instead of failing, so extra keys in
 * the input are tolerated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class  Appliances(
    val _id:String,

    val _rev:String,
    val controller_id:String,
    val controllers :HashMap<String, ContrilCid>,
    val devicename:String,
    val emacid:String,
    val endpoints:HashMap<String, EndpointsAid>,
    val lastId:Int,
    val location:String,
    val macid:String,
    val schema :String,
    val version :String,
    val wmacid :String,

    ) : Serializable
