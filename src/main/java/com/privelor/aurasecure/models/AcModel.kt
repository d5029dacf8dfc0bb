/*
 * Pairs a mutable display name with a mutable Int image value.
 */
package com.privelor.aurasecure.models

data class AcModel(
    var name: String,
    var image: Int
)
