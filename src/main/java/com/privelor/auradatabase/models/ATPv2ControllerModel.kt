/*
 * Immutable controller record holding three MAC identifiers, an IP address, a device name and an
 * IdMapped value.
 */
package com.privelor.auradatabase.models

data class ATPv2ControllerModel(
        val emacid:String,
        val macid:String,
        val wmacid:String,
        val ip:String,
        val devicename:String,
        val idMapped: IdMapped
)
