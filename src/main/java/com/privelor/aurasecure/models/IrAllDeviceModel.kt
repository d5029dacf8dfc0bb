/*
 * Mutable data class pairing an Int img value with a name string.
 */
package com.privelor.aurasecure.models

data class IrAllDeviceModel(
        var img: Int,
        var name: String
)
