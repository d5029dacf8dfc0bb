/*
 * Mutable holder for an appliance's manufacturer, model, device type, user, pin, protocol and IP
 * address.
 */
package com.privelor.aurasecure.models

data class Add_appliance(
    var manufacturer : String,
    var model: String,
    var devicetype: String,
    var user:String,
    var pin:String,
    var protocol: String,
    var ip : String
)
