/*
 * Holds one controller's identifiers, IP, device name and an IdMapped value.
 */
package com.privelor.aurasecure.models

data class ATPv2ControllerModel(
        val emacid: String, val macid: String, val wmacid: String, val ip: String, val devicename: String,
        val idMapped: IdMapped
)
