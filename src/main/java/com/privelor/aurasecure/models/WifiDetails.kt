/*
 * Pairs a Wi-Fi SSID with its gateway IP, both as plain strings.
 */
package com.privelor.aurasecure.models

data class WifiDetails (
    val ssid : String,
    val gateway_ip : String
)
