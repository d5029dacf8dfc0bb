/*
 * Endpoint description; its generated equals compares the capabilities array by reference, not
 * content.
 */
package com.privelor.auradatabase.models

data class EndpointsModel(
    val name:String,
    val roomname:String,
    val floor:String,
    val manufacturer:String,
    val model:String,
    val type:String,
    val owner:String,
    val permissions:Int,
    val url:String,
    val capabilities: Array<String>

)
